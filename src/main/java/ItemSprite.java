public final class ItemSprite extends Selector {

	public Item item;

	public final int getKind() {
		return 2;
	}

	// A set starts with its first song.
	public final int getDefaultValue() {
		// The default value is the level at index 0 of the item.
		return GameUtil.levelAt(0, item);
	}
}
