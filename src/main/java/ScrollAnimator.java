/**
 * A panel that scrolls one content component, event, inside its own bounds, either looping or
 * moving back and forth between two ends. update runs a small state machine. Nothing happens while
 * state is 0 or enabled is false. In state 2 the offsets move once at least 50 time units have
 * gathered, and state 1 waits length units before moving resumes. draw clips to the overlap of the
 * panel and the incoming clip, then draws the content shifted by the offsets, twice for the
 * looping directions.
 */
public final class ScrollAnimator extends Panel
{
	/**
	 * 0 does nothing; 1 pauses for length time units; 2 moves.
	 */
	public int state;
	public int originX;
	public int posY;
	/**
	 * Time gathered since the last move; starting at 50 makes the first moving tick step at once.
	 */
	public int frameTimer;
	public int offsetX;
	public int offsetA;
	public int offsetB;
	/**
	 * 0 loops horizontally, 1 loops vertically, 2 runs horizontally between two ends, and 3 runs
	 * vertically between two ends.
	 */
	public int direction;
	public Component event;
	public int length;
	/**
	 * Movement per time unit in 1/1024 units. Example: frameTimer 50 and step 2048 give a move of
	 * 100.
	 */
	public int step;
	public int phaseTime;
	public short dirty;
	public boolean enabled;
	public boolean active;
	public boolean forward;
	public boolean started;
	public boolean reverse;
	public short speed;
	
	public ScrollAnimator ()
	{
		this.state = 0;
		this.direction = 0;
		this.frameTimer = 50;
		this.forward = true;
		this.started = true;
	}
	
	public final void update (int time, int delta)
	{
		if (this.state != 0 && this.enabled)
		{
			if (this.state == 2)
			{
				if (this.frameTimer >= 50)
				{
					int move = this.frameTimer * this.step / 1024;
					if (this.direction == 0)
					{
						this.offsetX += move;
						this.offsetA += move;
						// Past this limit an offset wraps back to minus the width beyond originX,
						// so the content enters again from one side.
						int limit = 2 * (this.event.width + this.length * this.step / 1024) - (this.width - this.originX);
						if (this.offsetX > limit)
						{
							this.offsetX = -(this.width - this.originX);
						}
						if (this.offsetA > limit)
						{
							this.offsetA = -(this.width - this.originX);
						}
					}
					else if (this.direction == 2)
					{
						int limit;
						if (this.forward)
						{
							this.offsetX += move;
							if (this.reverse)
							{
								limit = 0;
							}
							else
							{
								limit = this.event.width - this.width;
							}
							if (this.offsetX >= limit)
							{
								this.offsetX = limit;
								// Reaching an end clamps the offset and switches to the pause
								// state.
								this.state = 1;
							}
						}
						else
						{
							this.offsetX -= move;
							if (this.reverse)
							{
								limit = -this.width + this.event.width;
							}
							else
							{
								limit = 0;
							}
							if (this.offsetX <= limit)
							{
								this.offsetX = limit;
								this.state = 1;
							}
						}
					}
					else if (this.direction == 1)
					{
						this.posY += move;
						this.offsetB += move;
						int limit = 2 * (this.event.height + this.length * this.step / 1024) - (this.height - this.originX);
						if (this.posY > limit)
						{
							this.posY = -(this.height - this.originX);
						}
						if (this.offsetB > limit)
						{
							this.offsetB = -(this.height - this.originX);
						}
					}
					else if (this.direction == 3)
					{
						int limit;
						if (this.forward)
						{
							this.posY += move;
							if (this.reverse)
							{
								limit = 0;
							}
							else
							{
								limit = this.event.height - this.height;
							}
							if (this.posY >= limit)
							{
								this.posY = limit;
								this.state = 1;
							}
						}
						else
						{
							this.posY -= move;
							if (this.reverse)
							{
								limit = -this.height + this.event.height;
							}
							else
							{
								limit = 0;
							}
							if (this.posY <= limit)
							{
								this.posY = limit;
								this.state = 1;
							}
						}
					}
					this.frameTimer = 0;
					GameUtil.invalidate(this);  //request redraw
					return;
				}
				this.frameTimer += delta;
				return;
			}
			if (this.state == 1)
			{
				this.phaseTime += delta;
				if (this.phaseTime >= this.length)
				{
					this.phaseTime = 0;
					this.state = 2;
					// The first pause after construction leaves forward unchanged; every later
					// pause flips it, so directions 2 and 3 reverse at each end.
					if (this.started)
					{
						this.started = false;
						return;
					}
					boolean next;
					if (!this.forward)
					{
						next = true;
					}
					else
					{
						next = false;
					}
					this.forward = next;
					return;
				}
			}
		}
	}
	
	public final void draw (Clip clip)
	{
		short x1 = GameUtil.getClipX(clip);
		short y1 = GameUtil.getClipY(clip);
		short clipWidth = clip.clipWidth;
		short clipHeight = clip.clipHeight;
		short left = this.x;
		short top = this.y;
		int x2 = x1 + clipWidth;
		int right = this.x + this.width;
		int y2 = y1 + clipHeight;
		int bottom = this.y + this.height;
		// The four comparisons intersect the panel rectangle with the clip; an empty overlap draws
		// nothing.
		if (x1 > left)
		{
			left = x1;
		}
		if (y1 > top)
		{
			top = y1;
		}
		if (x2 < right)
		{
			right = x2;
		}
		if (y2 < bottom)
		{
			bottom = y2;
		}
		short visibleWidth = (short)(right - left);
		short visibleHeight = (short)(bottom - top);
		if (visibleWidth <= 0 || visibleHeight <= 0)
		{
			return;
		}
		GameUtil.setClip(left, top, visibleWidth, visibleHeight, clip);
		if (this.enabled)
		{
			// Content is shifted by minus the offsets, and the shift is undone right after
			// drawing.
			clip.translateX = (short)((short)-this.offsetX + clip.translateX);
			clip.translateY += (short)-this.posY;
			this.event.draw(clip);
			clip.translateX = (short)((short)this.offsetX + clip.translateX);
			clip.translateY += (short)this.posY;
			// looping scroll directions draw a second copy of the content
			if (this.direction == 0 || this.direction == 1)
			{
				clip.translateX = (short)((short)-this.offsetA + clip.translateX);
				clip.translateY += (short)-this.offsetB;
				this.event.draw(clip);
				clip.translateX = (short)((short)this.offsetA + clip.translateX);
				clip.translateY += (short)this.offsetB;
			}
		}
		else
		{
			// When disabled, the content is drawn at the panel's x with no scrolling.
			clip.translateX = (short)(this.x + clip.translateX);
			clip.translateY += (short)0;
			this.event.draw(clip);
			clip.translateX = (short)((short)-this.x + clip.translateX);
			clip.translateY += (short)0;
		}
		// The caller's clip rectangle is restored.
		GameUtil.setClip(x1, y1, clipWidth, clipHeight, clip);
	}
}
