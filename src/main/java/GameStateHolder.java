public final class GameStateHolder
{
    public boolean dirty;
    
	public Item board = new Item( 5, 5 );

	public History history = new History();

	// The career tiers (PendingLoad), in order.
	public CellList pending = new CellList();
}
