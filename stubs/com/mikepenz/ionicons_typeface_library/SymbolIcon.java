// Stand-in shared by the unserved Ionicons and Entypo icon fonts: an icon named after its enum constant.
package com.mikepenz.ionicons_typeface_library;

import com.mikepenz.iconics.typeface.IIcon;

public interface SymbolIcon extends IIcon {

    String name();

    @Override
    default String getFormattedName() {
        return "{" + name() + "}";
    }

    @Override
    default String getName() {
        return name();
    }
}
