/**
 * Samples a keyframed curve at a time stamp and pushes the result into target. keyframes starts
 * with a header (key count, value count, time shift, period and two mode values), and key times
 * begin at index 8. The two keys around the time are read through Engine into scratch, the first
 * at offset 0 and the next at offset 4. The values are then held, blended in 16.16 fixed point, or
 * blended with rounded integer division. target.apply is called again with true only when a value
 * changed.
 */
public final class CurveSampler extends Track {
	public short[] keyframes;

	public final void interpolate(int ts, int update) {
		if (target == null) {
			return;
		}
		short[] data = keyframes;
		int[] out = values;
		short keyCount = data[1];
		int span = data[4];
		int period = data[6] << span;
		int[] buf = Engine.scratch;

		int keyTime = ts;
		if (period != 0) {
			// A negative ts still wraps into 0 to period - 1.
			keyTime = ts % period;
			keyTime = (keyTime < 0) ? keyTime + period : keyTime;
		}
		int idx = Engine.findKey(keyTime, data);
		Engine.readKey(idx, buf, 0, data);
		if (data[5] == 1) {
			Engine.readKey(idx + 1, buf, 4, data);

			int upper;
			int interval;
			int fallen;
			int rising;
			if (data[2] > 2) {
				int currTs = keyTime;
				int kt = data[8 + idx] << data[4];
				int subInterval;
				if (idx + 1 < data[0]) {
					subInterval = (data[8 + (idx + 1)] << data[4]) - kt;
				}
				else if (data[6] != 0) {
					// the last key wraps around to the first one
					subInterval = (data[8] << data[4]) - kt + (data[6] << data[4]);
					currTs = currTs < kt ? currTs + (data[6] << data[4]) : currTs;
				}
				else {
					subInterval = 0;
				}
				// With kt 100, the next key at 300 and time 150, fraq is 16384, so each value is
				// three quarters of the first key plus one quarter of the next; a zero span takes
				// the next key outright.
				int fraq = (subInterval == 0) ? 65536 : (currTs - kt << 16) / subInterval;
				for (int i = 0; i < keyCount; i++) {
					long low = 65536L - fraq;
					long high = fraq;
					out[i] = (int) (buf[i] * low + buf[4 + i] * high >> 16);
				}
			}
			else {
				int rising2 = Engine.keySlot(idx, data);
				int fallen2 = Engine.keySlot(idx + 1, data);
				rising = data[8 + rising2] << data[4];
				fallen = data[8 + fallen2] << data[4];
				// A later slot before an earlier one means the pair spans the loop point, so both
				// the time and the end are moved one period forward.
				if (rising2 > fallen2) {
					keyTime = keyTime < fallen ? keyTime + period : keyTime;
					fallen = fallen + period;
				}
				interval = fallen - rising;
				if (interval != 0) {
					// half the interval, used to round the division
					upper = interval >> 1;
					if (upper < 0) {
						upper = -upper;
					}
					for (int i = 0; i < keyCount; i++) {
						int t6 = (fallen - keyTime) * buf[i] + (keyTime - rising) * buf[4 + i];
						// Rounds half away from zero: going from 0 to 10 with values 1 and 2, time
						// 5 gives t6 = 15 and a result of (15 + 5) / 10 = 2.
						int round = (t6 < 0) ? -upper + 1 : upper;
						buf[i] = (t6 + round) / interval;
					}
				}
				for (int i = 0; i < keyCount; i++) {
					out[i] = buf[i];
				}
			}
		}
		else {
			for (int i = 0; i < keyCount; i++) {
				out[i] = buf[i];
			}
		}

		if (target == null) {
			return;
		}
		boolean changed = false;
		// On the first call, target is applied once without the change flag, before any
		// comparison.
		if (primed == 0) {
			target.apply(channel, false, this);
			primed = 1;
		}
		if (blendMode == 1) {
			Engine.shiftValues(8, 4, this);
		}
		target.apply(channel, false, this);
		// A change is flagged when any of the four sampled values, plus values[8] in blend mode 1,
		// differs from values[4..7] as left by the apply call above.
		for (int i = 0; i < 4; i++) {
			int v = values[i];
			v = (blendMode == 1) ? v + values[8] : v;
			changed = (values[4 + i] != v) ? true : changed;
		}
		if (blendMode == 1) {
			Engine.shiftValues(4, 8, this);
		}
		if (changed) {
			target.apply(channel, true, this);
		}
	}

}
