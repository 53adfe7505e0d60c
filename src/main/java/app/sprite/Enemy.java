/*
 * An enemy whose update moves it one step per call according to its mode, or along a per-step
 * offset table for any mode not listed in the switch. While it is at or above the camera's top
 * edge it only slides down by (kind + 1) * speed - 1, unless its mode is in the hold group.
 * setFlags must run before kind matters, since kind comes from bits 24 to 27 of the flags. cleanup
 * stops and drops every behaviour and disposes every sprite, which must all be FrameSprite
 * instances.
 */
package app.sprite;

public class Enemy
extends ElementHost
{

	/**
	 * update compares mode & 0xfffff000 with MODE_HOLD, so MODE_BOB (0x5001) counts as a
	 * hold-group mode there and gets neither the off-screen slide nor the scroll correction.
	 */
	public static final int MODE_DRIFT = 0x3000;
	public static final int MODE_PATROL = 4096;
	public static final int MODE_STEP_BACK = 0x4002;
	
	public static final int MODE_RIGHT = 0x4001;
	public static final int MODE_LEFT = 0x3002;
	public static final int MODE_DOWN = 0x3003;
	
	public static final int MODE_PATROL_X = 0x1001;
	public static final int MODE_PATROL_Y = 0x1002;
	public static final int MODE_ZIGZAG = 0x3001;
	
	public static final int MODE_BOB = 0x5001;
	public static final int MODE_PATROL_BOTH = 0x1003;
	public static final int MODE_HOLD = 0x5000;
	public static final int MODE_STILL = 0x9000;
	

	public int speed;
	public int range;
	public int triggerDistance;
	/**
	 * Rows of {dx, dy} used by the default case, which adds dy - 1 to y, so a row with dy 0 still
	 * lowers y by one.
	 */
	int[][] path;
	int step = 0;
	boolean done;
	int mode;
	int velX;
	int velY;
	int dir = 1;

	public Enemy(int x, int y, Listener owner)
	{
		super(x, y, owner);
		mode = MODE_DRIFT;
		done = false;
	}

	public boolean isDone()
	{
		return done;
	}

	public void cleanup()
	{
		stopBehaviors();
		behaviors.removeAllElements();
		for (int i = 0; i < drawables.size(); i++)
		{
			((FrameSprite)drawables.elementAt(i)).dispose();
		}
		drawables.removeAllElements();
	}

	public boolean isIdle()
	{
		return behaviors.size() == 0;
	}

	public boolean isInRange(int limit)
	{
		// True when limit is at most range past y; e.g. limit 300, y 250, range 60 gives 50 <= 60.
		return limit - y <= range;
	}

	public void update()
	{
		if ((path != null) || (mode != MODE_STILL))
		{

			if (((ShooterCanvas)owner).cameraY - y >= 0)
			{
				if ((mode & 0xfffff000) != MODE_HOLD) 
				{
					// Kind 0 at speed 3 adds 2 per update; kind 2 at speed 3 adds 8.
					y += ((kind+1) * speed - 1);
				}
				return;
			}

			if (frozen)
			{
				return;
			}

			switch (mode)
			{
				case MODE_DRIFT:
				case MODE_ZIGZAG:
				case MODE_LEFT:
				case MODE_DOWN:
				{
					if (mode == MODE_ZIGZAG)
					{
						// step runs from 0 up to 20 and back, so x swings 20 updates one way and
						// 20 back.
						if (step == 20)
						{
							dir = -1;
						}
						else if (step == 0)
						{
							dir = 1;
						}
					
						step += dir;
						x += dir * speed;
					}
					else if (mode == MODE_LEFT)
					{
						x -= speed;
					}
					else if (mode == MODE_DOWN)
					{
						y += speed;
					}
					// Every drift mode also moves down by speed and back up by the scroll speed,
					// so MODE_DOWN adds speed twice.
					y += speed;
					y -= ((ShooterCanvas)owner).scrollSpeed;
				}
				break;

				case MODE_RIGHT:
				{
					x += speed;
				}
				break;

				case MODE_STEP_BACK:
				{
					x -= speed;
				}
				break;

				case MODE_PATROL:
				case MODE_PATROL_X:
				case MODE_PATROL_Y:
				case MODE_BOB:
				{

					// Until the enemy is triggerDistance below the camera top it creeps down one
					// unit per update and primes step 10 and dir 1 for the patrol that follows.
					if (y - ((ShooterCanvas)owner).cameraY < triggerDistance)
					{
						y++;
						step = 10;
						dir = 1;
					}
					else if (mode == MODE_PATROL_X)
					{

						// Starting from step 10, the first move flips dir to -1, then x swings
						// between step 0 and 10; MODE_PATROL_Y below swings between 0 and 20.
						if (step == 10)
						{
							dir = -1;
						}
						else if (step == 0)
						{
							dir = 1;
						}
						step += dir;
						x += (dir * speed);
					}
					else if (mode == MODE_PATROL_Y)
					{

						if (step == 20)
						{
							dir = -1;
						}
						else if (step == 0)
						{
							dir = 1;
						}
						step += dir;
						y += (dir * speed);
					}
					else if (mode == MODE_BOB) 
					{
						// step climbs to 20, wraps to -20 and climbs again: after the first
						// partial run, each cycle is 20 updates of -2 * speed followed by 20 of
						// +speed.
						step++;
						if (step >= 20)
						{
							step = -20;
						}
						if (step >= 0)
						{
							y += speed;
						}
						else
						{
							y -= 2 * speed;
						}
					}

					if ((mode & 0xfffff000) != MODE_HOLD)
					{
						y -= ((ShooterCanvas)owner).scrollSpeed;
					}
				}
				break;

				case MODE_PATROL_BOTH:
				{
					// dir serves as a state here: 1 waits for the trigger depth, 10 bounces around
					// the view.
					switch (dir)
					{
						case 1:
						{
							if (y - ((ShooterCanvas)owner).cameraY < triggerDistance) 
							{
								y++;
								step = 0;
								dir = 10;
							}
						}
						break;

						case 10:
						{
							step--;
							x += (velX * speed);
							// The enemy may pass half its width beyond either side edge before
							// velX reverses; each bounce adds 10 to step.
							int rem = x - ((ShooterCanvas)owner).cameraX;
							if (rem < -width / 2) 
							{
								velX = 1;
								step += 10;
							}
							else if (rem > ShooterCanvas.screenWidth - width / 2)
							{
								velX = -1;
								step += 10;
							}

							y += (velY * speed);
							rem = y - ((ShooterCanvas)owner).cameraY;
							if (rem < 0) 
							{
								velY = 1;
								step += 10;
							}
							else if (rem > 2 * ShooterCanvas.screenWidth / 3 - width / 2)
							{
								velY = -1;
								step += 10;
							}

							// step drops one per update; once negative a new random heading and
							// count are drawn.
							if (step < 0) 
							{
								randomizeDirection();
							}
						}
						break;
					}
				}
				break;

				case MODE_HOLD:
				{
				}
				break;

				default:
				{
					step++;
					if (step >= path.length) 
					{
						step = 0;
					}
					x += path[step][0];
					y += (-1 + path[step][1]);
				}
			}
		}
	}

	void randomizeDirection()
	{

		// A remainder mod 2 keeps the sign, so each velocity is -1, 0 or 1, and step becomes 11 to
		// 29.
		velX = (ShooterCanvas.random.nextInt() % 2);
		velY = (ShooterCanvas.random.nextInt() % 2);
		step = 20 + (ShooterCanvas.random.nextInt() % 10);
	}

	protected int[] getSpawnState()
	{
		int[] state = null;
		if (spawnIndex != -1) 
		{
			state = new int[7];


			// A negative remainder returns null, so about half of calls give no state.
			int collectable = ShooterCanvas.random.nextInt() % 10;
			if (collectable < 0)
			{
				return null;
			}
			// Remainder 0 gives 0; 1, 4 and 8 give 1; 3 and 5 give 2; 6 and 9 give 3; 2 and 7 give
			// 4.
			switch (collectable)
			{
				case 0:
				{
					state[0] = 0;
				}
				break;

				case 2:
				case 7:
				{
					state[0] = 4;
				}
				break;

				case 3:
				case 5:
				{
					state[0] = 2;
				}
				break;

				case 1:
				case 4:
				case 8:
				{
					state[0] = 1;
				}
				break;

				default:
				{
					state[0] = 3;
				}
			}

			state[1] = x;
			state[2] = y;

			// Math.abs of a remainder mod 2 is 0 or 1, so each of these is 1 or -1.
			state[3] = (Math.abs(ShooterCanvas.random.nextInt() % 2) == 0 ? 1 : -1);
			state[4] = (Math.abs(ShooterCanvas.random.nextInt() % 2) == 0 ? 1 : -1);
			state[5] = 200;
			state[6] = 0;
		}
		return state;
	}

	public void setGunAngle(int angle)
	{
		for (int i = 0; i < behaviors.size(); i++)
		{
			Component behavior = (Component)behaviors.elementAt(i);
			// Every behaviour of type 0 must be an AnimatedSprite, or the cast throws.
			if (behavior.getType() == 0)
			{
				AnimatedSprite sprite = (AnimatedSprite)behavior;
				sprite.setBaseAngle(angle);
			}
		}
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
		// Bits 24 to 27 become kind; e.g. flags 0x02000010 give kind 2.
		kind = (this.flags & 0xf000000) >> 24;
	}
}
