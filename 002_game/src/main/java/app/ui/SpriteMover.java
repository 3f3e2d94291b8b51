/*
 * Animates a sprite from a fixed start point toward a target, one step per paint call, and can
 * show alternate frames at chosen steps. start must run before painting. It works out the line
 * slope and intercept, the per-step move, how often to add spare pixels, and, when speedCount is
 * set, counts the steps by simulating the eased path. paint then draws at the current point and
 * moves along the main axis, with the other axis following the line or its own steps. isFinished
 * reports when the counted steps run out.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public class SpriteMover
{
	private int startX = 0;
	private int startY = 0;
	private int targetX = 0;
	private int targetY = 0;
	private int currentX = 0;
	private int currentY = 0;
	
	private int stepY = 0;
	private int stepX = 0;
	/**
	 * Positive values add one pixel every that many steps. Negative values hold minus (stepCnt %
	 * remainder), which advanceX handles separately.
	 */
	private int stepCountX = 1;
	private int stepCountY = 1;
	private int drawX = 0;
	private int drawY = 0;
	
	private int frameCount = 0;
	private Image[] frames = null;
	private Image[] altFrames = null;
	private int[] frameIndexes = null;
	private int dirX = 0;
	private int dirY = 0;
	
	/**
	 * Step size for the next paint, which shrinks as the sprite eases in or grows when speed is
	 * not positive.
	 */
	private int nextStepX = 0;
	private int nextStepY = 0;
	private int speedCount = 0;
	/**
	 * Total steps for the run; remainCnt counts down from it, so stepCnt - remainCnt is the number
	 * of steps already taken.
	 */
	private int stepCnt = 0;
	private int remainCnt = 0;
	private int speed = 0;
	private int nudgeX = 0;
	private int nudgeY = 0;
	
	private boolean altDraw = false;
	
	/**
	 * Slope and y-intercept of the path, both times 1000 to keep integer precision.
	 */
	private int m = 0;
	private int b = 0;
	
	public SpriteMover()
	{}
	
	public final void reset()
	{
		// With no steps left, isFinished is true and the next paint snaps to the target.
		remainCnt = stepCnt = 0;
	}
	
	public final void start(int speedCount, int spring, int speed, int nudgeX, int nudgeY, int targetX, int targetY)
	{
		this.speedCount = speedCount;
		// Without speedCount the run takes four steps.
		this.stepCnt = remainCnt = 4;
		this.speed = speed;
		this.nudgeX = nudgeX;
		this.nudgeY = nudgeY;
		this.targetX = targetX;
		this.targetY = targetY;
		this.startX = 0xE6;
		this.startY = 0xF;
		this.currentX = startX;
		this.currentY = startY;
		// Start (230, 15) and target (30, 115) give m = -500 and b = 130000, and (-500*30 +
		// 130000)/1000 = 115 hits the target y.
		if(targetX - startX != 0)
			m = 1000*(targetY - startY)/(targetX - startX);
		else
			m = 0;
		b = (1000*startY) - (m*startX);
		
		if(this.speedCount != 0)
		{
			stepCnt = remainCnt = 0;
			this.stepCnt = this.speedCount;
		}
		this.stepX = ((this.targetX - currentX)/this.stepCnt) != 0 ? ((this.targetX - currentX)/this.stepCnt) : 0;
		this.stepY = ((this.targetY - currentY)/this.stepCnt) != 0 ? ((this.targetY - currentY)/this.stepCnt) : 0;
		nextStepX = stepX;
		nextStepY = stepY;
		
		// simulate the movement to count the steps it takes
		if(speedCount != 0)
		{
			// A slope of at most 1 (1000 scaled) makes x the driving axis; steeper paths are
			// driven by y.
			if(Math.abs(m) <= 1000)
			{
				while(Math.abs(this.targetX - currentX) > nudgeX)
				{
					currentX += nextStepX;
					// While remaining/speed exceeds the nudge, the step eases in as a fraction of
					// the distance left, then falls to one nudge in the travel direction. Each
					// non-zero step counts toward remainCnt.
					if(this.speed > 0 && Math.abs((targetX - currentX)/this.speed) > nudgeX)
						nextStepX = (targetX - currentX)/this.speed;
					else
						nextStepX = (this.stepX != 0) ? nudgeX*(stepX/Math.abs(stepX)) : ((targetX < currentX) ? -nudgeX : nudgeX);
					
					if(nextStepX != 0)
						remainCnt++;
				}
			}
			else
			{
				while(Math.abs(this.targetY - currentY) > nudgeY)
				{
					currentY += nextStepY;
					if(this.speed > 0 && Math.abs((targetY - currentY)/this.speed) > nudgeY)
						nextStepY = (targetY - currentY)/this.speed;
					else
						nextStepY = (this.stepY != 0) ? nudgeY*(stepY/Math.abs(stepY)) : ((targetY < currentY) ? -nudgeY : nudgeY);
					
					if(nextStepY != 0)
						remainCnt++;
				}
			}
		}
		stepCnt = (remainCnt != 0) ? remainCnt : 1;
		if((targetX - startX) != 0 && (Math.abs(targetX - startX)/stepCnt) < nudgeX)
			stepX = ((this.targetX - startX)/stepCnt)*nudgeX;
		// Spare pixels are spread over the steps. dx 10 over 4 steps gives stepX 2 and remainder
		// 2, so stepCountX 2 adds one pixel at steps 0 and 2, making 10 in total when nudgeX is at
		// most 2.
		int remainderX = Math.abs(this.targetX - this.startX)%stepCnt;
		if(remainderX != 0)
			stepCountX = ((stepCnt%remainderX) != 0) ? -(stepCnt%remainderX) : (stepCnt/remainderX);
		else
			stepCountX = 1;
		if((targetY - startY) != 0 && ((Math.abs(targetY - startY)/stepCnt) < nudgeY || m == 0))
			stepY = ((this.targetY - this.startY)/stepCnt)*nudgeY;
		int remainderY = Math.abs(this.targetY - this.startY)%stepCnt;
		if(remainderY != 0)
			stepCountY = ((stepCnt%remainderY) != 0) ? -(stepCnt%remainderY) : (stepCnt/remainderY);
		else
			stepCountY = 1;
		
		// The simulation moved currentX/Y, so they are put back at the start.
		currentX = startX;
		currentY = startY;
		
		nextStepX = stepX;
		nextStepY = stepY;
		
		// Unit direction per axis: -1, 0 or 1.
		dirX = (targetX - this.startX != 0) ? (targetX - this.startX)/Math.abs(targetX - startX) : 0;
		dirY = (targetY - startY != 0) ? (targetY - startY)/Math.abs(targetY - startY) : 0;
		
		altDraw = false;
	}
	
	public final void setFrames(Image[] frames)
	{
		this.frames = frames;
		frameCount = frames.length;
	}
	
	public final void setAltFrames(Image[] altFrames, int[] altFrameIndexes)
	{
		this.altFrames = altFrames;
		this.frameIndexes = altFrameIndexes;
	}
	
	private void advanceY()
	{
		if(stepCountY > 0)
		{
			// The extra pixel is added only when the step count matches, so it stays in step with
			// the spare-pixel spacing set in start.
			if(!passedY() && (stepCountY > 1 || stepY == 0) && ((stepCnt - remainCnt)%stepCountY == 0))
				currentY += dirY;
		}
		else
		{
			if(stepCnt/stepCountY != 0 && (stepCnt - remainCnt)%Math.abs(stepCnt/stepCountY) != 0)
				currentY += dirY;
		}
	}
	
	private void advanceX()
	{
		if(stepCountX > 0)
		{
			if((stepCountX > 1 || stepX == 0) && ((stepCnt - remainCnt)%stepCountX == 0))
				currentX += dirX;
		}
		else
		{
			if(stepCnt%stepCountX != 0 && (stepCnt - remainCnt)%Math.abs(stepCnt%stepCountX) != 0)
				currentX += dirX;
		}
	}
	
	public final boolean isFinished()
	{
		boolean finished = true;
		if(remainCnt > 0)
			finished = false;
		return finished;
	}
	
	private boolean passedX()
	{
		boolean flag = true;

		// Passed means the current point lies beyond the target in the travel direction. A zero
		// direction never counts as passed.
		if((targetX - currentX)*dirX >= 0)
			flag = false;
		
		return flag;
	}
	
	private boolean passedY()
	{
		boolean flag = true;
		
		if((targetY - currentY)*dirY >= 0)
			flag = false;
		
		return flag;
	}
	
	public final void paint(int grayTimer)
	{
		// Entries in frameIndexes select alternate frames: a positive k shows after k steps taken,
		// and a negative -k shows when k steps remain.
		if(!isFinished() && remainCnt >= 0)
		{
			if(altDraw)
			{
				int i = 0;
				// The search matches the same count that set altDraw in the previous paint, and
				// that count has not changed since.
				while(i < frameIndexes.length && ((frameIndexes[i] > 0 && frameIndexes[i] != (stepCnt - remainCnt)) || (frameIndexes[i] < 0 && frameIndexes[i] != -remainCnt)))
					i++;
				BitmapFont.graphics.drawImage(altFrames[i], currentX, currentY, 20);
				altDraw = false;
			}
			else
			{
				BitmapFont.graphics.drawImage(frames[0],currentX,currentY,20);
				drawX = currentX;
				drawY = currentY;
				
				if(frameCount > 1)
				{
					// no offsets are set for the trailing frames
					int[] frameOffsets = {0, 0};
					for(int i = 0; i < frameCount - 1; i++)
					{
						drawX -= dirX*frameOffsets[0];
						drawY -= dirY*frameOffsets[1];
						BitmapFont.graphics.drawImage(frames[i + 1], drawX, drawY, 20);
					}
				}
			}

			// Only the main axis is tested for passing. The other axis either steps on its own
			// with spare pixels or is recomputed from the line y = (m*x + b)/1000.
			if(Math.abs(m) <= 1000)
			{
				if(!passedX())
				{
					currentX += nextStepX;
					advanceX();
					
					if(speedCount != 0 && nextStepX != 0)
						nextStepX = (speed > 0) ? ((Math.abs((targetX - currentX)/speed) <= nudgeX) ? ((Math.abs(targetX - currentX) > nudgeX) ? nudgeX*dirX : (targetX - currentX)) : (targetX - currentX)/speed) : ((Math.abs(nextStepX*-speed) < Math.abs(targetX - currentX)) ? nextStepX*-speed : (targetX - currentX));
					
					if(!passedY())
					{
						if((targetY - startY) != 0 && (Math.abs(targetY - startY)/stepCnt < nudgeY || m == 0))
						{
							currentY += nextStepY;
							advanceY();
						}
						else
							currentY = (m*currentX + b)/1000;
					}
				}
			}
			else
			{
				if(!passedY())
				{
					currentY += nextStepY;
					advanceY();
					
					if(speedCount != 0 && nextStepY != 0)
						nextStepY = (speed > 0) ? ((Math.abs((targetY - currentY)/speed) <= nudgeY) ? ((Math.abs(targetY - currentY) > nudgeY) ? nudgeY*dirY : (targetY - currentY)) : (targetY - currentY)/speed) : ((Math.abs(nextStepY*-speed) < Math.abs(targetY - currentY)) ? nextStepY*-speed : (targetY - currentY));
					
					if(!passedX())
					{
						if((stepX) != 0 && (Math.abs(targetX - startX)/stepCnt < nudgeX || m == 0))
						{
							currentX += nextStepX;
							advanceX();
						}
						else
							currentX = (1000*currentY - b)/m;
					}
				}
			}
			
			// One step is used per paint, whether or not the sprite moved.
			remainCnt--;

			if(frameIndexes != null)
			{
				for(int i = 0; i < frameIndexes.length; i++)
				{
					// The alt frame is flagged for the next paint once the new count matches an
					// entry.
					if((frameIndexes[i] > 0 && frameIndexes[i] == (stepCnt - remainCnt)) || (frameIndexes[i] < 0 && frameIndexes[i] == -remainCnt))
						altDraw = true;
				}
			}
		}
		else
		{
			// When finished, the sprite snaps to the target and remainCnt is refilled, so
			// isFinished turns false again for the next call.
			currentY = targetY;
			currentX = targetX;
			remainCnt = stepCnt;
		}
	}
}
