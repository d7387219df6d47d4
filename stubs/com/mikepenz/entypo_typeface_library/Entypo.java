// Stand-in for the unserved Entypo typeface: the icons the app names, drawn as system-font symbols.
package com.mikepenz.entypo_typeface_library;

import com.mikepenz.iconics.typeface.ITypeface;
import com.mikepenz.ionicons_typeface_library.SymbolIcon;
import com.mikepenz.ionicons_typeface_library.SymbolTypeface;

public class Entypo extends SymbolTypeface<Entypo.Icon> {

    private static final Entypo FONT = new Entypo();

    public Entypo() {
        super("ent", "Entypo", Icon.class);
    }

    public enum Icon implements SymbolIcon {
        ent_chevron_thin_left('\u2039'), ent_mobile('\u25AF'), ent_star('\u2605'), ent_youtube('\u25B6');

        private final char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public ITypeface getTypeface() {
            return FONT;
        }
    }
}
