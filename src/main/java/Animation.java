// A frame animation: frame follows time through the frame times (ms each); at the end it loops or stops.
// As an Updatable (GameUtil.addUpdatable) the frame loop updates it; a target image node shows the frame.
public class Animation implements Updatable {
	/**
	 * Milliseconds into the animation. Looping keeps it growing and takes it modulo the total
	 * frame time.
	 */
	public int time;
	public int frame;
	public short[] frameTimes;
	public boolean loop = true;
	public boolean stopped;
	// false asks the next update to restart from frame 0
	public boolean enabled = true;
	public int sequence;
	public ImageNode target;

	// Pack fields: frame count, the frame times (shorts), loop (byte), the target image node (index of an
	// element of the pack, -1 none).
	public void readFields(Reader reader) {
		// The frame count comes first and sizes the array. The loop then reads exactly that many
		// shorts.
		int n = GameUtil.readShort(reader.input);
		frameTimes = new short[n];
		for (int i = 0; i < n; i++) {
			frameTimes[i] = GameUtil.readShort(reader.input);
		}
		loop = GameUtil.readByte(reader.input) != 0;
		// shared = true: the stream holds only an element index (-1 gives null). A non-image
		// element also leaves target null.
		Object node = GameUtil.readObject((byte) 80, false, true, reader);
		target = node instanceof ImageNode ? (ImageNode) node : null;
	}

	public void tick(int now, int delta) {
		update(now, delta);
	}

	public void update(int now, int delta) {
		// A disabled animation restarts at frame 0. The delta is dropped so that the first frame
		// after the restart gets its full time.
		if (!enabled) {
			time = 0;
			frame = 0;
			stopped = false;
			enabled = true;
			delta = 0;
		}
		advance(now, delta);
	}

	public void advance(int now, int delta) {
		if (stopped) {
			return;
		}
		// Time is added before the stopped frame is worked out, so a large delta can skip frames.
		time += delta;
		int total = 0;
		if (frameTimes != null) {
			for (int i = 0; i < frameTimes.length; i++) {
				total += frameTimes[i];
			}
		}
		int f = 0;
		// With no frame times, or all of them zero, the frame stays 0.
		if (total > 0) {
			int t = time;
			if (t >= total) {
				if (loop) {
					t %= total;
				} else {
					// A non-looping animation stops on its last millisecond. Later calls return at
					// once and keep the last frame.
					t = total - 1;
					stopped = true;
				}
			}
			// The last frame takes any time left over. Example: times {100, 200, 100}, t = 250
			// gives 150 after frame 0, so the frame is 1.
			while (f < frameTimes.length - 1 && t >= frameTimes[f]) {
				t -= frameTimes[f];
				f++;
			}
		}
		// The target is updated only on a change, so an unchanged frame costs no repaint.
		if (f != frame) {
			frame = f;
			if (target != null) {
				// The frames of all sequences lie side by side. Example: 4 frames a sequence,
				// sequence 2, frame 1 gives image frame 9.
				GameUtil.setFrame(sequence * (frameTimes == null ? 0 : frameTimes.length) + frame, target);
			}
		}
	}

	// Starts sequence s from its first frame.
	public void setSequence(int s) {
		sequence = s;
		time = 0;
		frame = 0;
		stopped = false;
		// The frame is set here directly. advance() calls setFrame only when the frame changes,
		// and it is already 0.
		if (target != null) {
			GameUtil.setFrame(sequence * (frameTimes == null ? 0 : frameTimes.length), target);
		}
	}
}
