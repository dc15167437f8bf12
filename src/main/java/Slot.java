public final class Slot extends BaseSlot {

	public final int getAvailable() {
		int available = 0;
		if(this.kind != 96) {
			available = this.total - this.used;
		}

		return available;
	}

	public Slot(int kind, int used, int total) {
		this.kind = kind;
		this.used = used;
		this.total = total;
	}
}
