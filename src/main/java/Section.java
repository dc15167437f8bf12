// A tempo change: tempo in microseconds per quarter note from time (ms), at MIDI tick ticks.
public class Section extends BaseSlot {
	/**
	 * Microseconds per quarter note, so 500000 is 120 bpm.
	 */
	public int tempo;
	public int ticks;

	public Section(int tempo, int time) {
		// A tempo change with no MIDI tick position gets tick 0.
		this(tempo, time, 0);
	}

	public Section(int tempo, int time, int ticks) {
		this.tempo = tempo;
		this.time = time;
		// A tempo change covers no span: start and end equal its time.
		start = time;
		end = time;
		this.ticks = ticks;
	}
}
