// Stand-in for the unserved Ionicons typeface: the icons the app names, drawn as system-font symbols.
package com.mikepenz.ionicons_typeface_library;

import com.mikepenz.iconics.typeface.ITypeface;

public class Ionicons extends SymbolTypeface<Ionicons.Icon> {

    private static final Ionicons FONT = new Ionicons();

    public Ionicons() {
        super("ion", "Ionicons", Icon.class);
    }

    public enum Icon implements SymbolIcon {
        ion_android_add('+'), ion_android_locate('\u25CE'), ion_arrow_down_a('\u2193'), ion_close('\u00D7'),
        ion_close_circled('\u2297'), ion_ios_book_outline('\u25A4'), ion_ios_copy_outline('\u25A3'),
        ion_ios_glasses_outline('\u221E'), ion_ios_more('\u22EF'), ion_ios_reload('\u21BB'),
        ion_ios_search('\u2315'), ion_ios_settings('\u2699'), ion_ios_trash_outline('\u2716'),
        ion_ios_upload_outline('\u21E7'), ion_ios_arrow_back('\u2039'), ion_ios_arrow_forward('\u203A'),
        ion_ios_locked('\u25A0');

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
