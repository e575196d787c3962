package net.minecraft.core.component;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;

/** Stand-in for Minecraft's DataComponents: the item data kinds the mod reads. */
public final class DataComponents {
    public static final DataComponentType<Identifier> ITEM_MODEL = new DataComponentType<>("item_model");
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");

    private DataComponents() {}
}
