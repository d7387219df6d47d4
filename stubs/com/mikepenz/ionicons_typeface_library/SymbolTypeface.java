// Stand-in shared by the unserved Ionicons and Entypo icon fonts: an iconics-core typeface whose
// icons are plain symbols of the system font, one per icon the app names (placeholder art).
package com.mikepenz.ionicons_typeface_library;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class SymbolTypeface<E extends Enum<E> & SymbolIcon> implements ITypeface {

    private final String prefix, name;
    private final Class<E> icons;

    protected SymbolTypeface(String prefix, String name, Class<E> icons) {
        this.prefix = prefix;
        this.name = name;
        this.icons = icons;
    }

    @Override
    public IIcon getIcon(String key) {
        return Enum.valueOf(icons, key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        HashMap<String, Character> characters = new HashMap<>();
        for (E icon : icons.getEnumConstants()) characters.put(icon.name(), icon.getCharacter());
        return characters;
    }

    @Override
    public String getMappingPrefix() {
        return prefix;
    }

    @Override
    public String getFontName() {
        return name;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public int getIconCount() {
        return icons.getEnumConstants().length;
    }

    @Override
    public Collection<String> getIcons() {
        return new ArrayList<>(getCharacters().keySet());
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return name + " stand-in";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
