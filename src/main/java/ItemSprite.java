public final class ItemSprite extends Selector {

	public Item item;

	public final int getKind() {
		return 2;
	}
}
