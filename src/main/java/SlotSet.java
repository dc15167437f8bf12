public final class SlotSet extends SlotHolder {
    public EntityFactory[] slots = new EntityFactory[3];
    public int count;
    public ViewSettings sound;

    public SlotSet() {
        for (int i = 0; i < 3; i++) {
            // Slot 0 gets an EntityFactory, slot 1 a SpriteFactory and slot 2 an ExtraFactory.
            slots[i] = (i == 0 ? new EntityFactory() : (i == 2 ? new ExtraFactory() : new SpriteFactory()));
        }
    }
}
