/*
 * Checks the behaviours that a host carries, without a canvas. An owner Listener records every
 * event the host hands on, as a code with its Vector of records, and the helpers pull out one
 * record, or one field across all records. The first two tests let behaviours run on their own
 * timers and wait with Emulator.within. The rest call collectEffects, advanceMode or forwardEvent
 * directly and compare the records. In each record, fields 2 and 3 hold x and y, and for types
 * other than 2, field 4 holds the speed and field 5 the angle.
 */
package app.sprite;

import static app.sprite.Emulator.cancelled;
import static app.sprite.Emulator.within;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Timer;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class BehaviourTest
{
	/** Every event the host hands its owner: {code, records}. */
	Vector<Object[]> received = new Vector<>();
	Listener owner = (what, who) -> received.add(new Object[] { what, who });

	/**
	 * Returns the records of the first event with this code, or null while none has come, so that
	 * within can poll it.
	 */
	Vector recordsOf(int code)
	{
		for (Object[] event : received)
		{
			if ((Integer)event[0] == code)
			{
				return (Vector)event[1];
			}
		}
		return null;
	}

	static int[] record(Vector records, int index)
	{
		return (int[])records.elementAt(index);
	}

	/**
	 * Gathers one field from every record in order, so that a whole pattern's x values or angles
	 * can be compared in one assert.
	 */
	static int[] column(Vector records, int field)
	{
		int[] values = new int[records.size()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = record(records, i)[field];
		}
		return values;
	}

	@Test
	void startedBehavioursFireThroughTheEngineWithTheHostsSideUntilStopped() throws InterruptedException
	{
		// Key 96 is the value the assertions below OR with 16, 17 and 18 to find the three
		// behaviours' engine listeners.
		ElementHost host = new ElementHost(40, 60, owner);
		host.key = 96;
		// Toggling the phase gives the host side 0x20000, which its event codes carry below;
		// ShooterCanvas toggles its enemies the same way.
		host.toggleDrawPhase();
		AnimatedSprite gun = new AnimatedSprite(1, AnimatedSprite.SINGLE_ROW, host);
		gun.configure(3, 9, 270, 8, 16, new int[][] { { 5, 4 } });
		host.addBehavior(gun);
		host.addBehavior(new Indicator(1, Indicator.SHAPE_SINGLE, host));
		Indicator2 pair = new Indicator2(1, Indicator2.KIND_PAIR_1, host);
		pair.setLayout(0, 16, 4, 0, 60);
		host.addBehavior(pair);
		// Added behaviours stay idle, and the quarter second shows that none of them fires before
		// startBehaviors.
		Thread.sleep(250);
		assertTrue(received.isEmpty(), "nothing fires before start");

		host.startBehaviors();
		// Each code carries the side in its high bits and 0, 1 or 2 in its low bits, in the order
		// the three behaviours were added; the record types 0, 1 and 2 asserted below bear this
		// out.
		assertTrue(within(() -> recordsOf(0x20000) != null && recordsOf(0x20001) != null && recordsOf(0x20002) != null));
		// The gun's record has type 0, the 3 it was configured with, x 48 as the host's 40 plus 8,
		// y 76 as 60 plus 16, speed 9, angle 270 and the 5 from its spec.
		assertArrayEquals(new int[] { 0, 3, 48, 76, 9, 270, 5 }, record(recordsOf(0x20000), 0));
		assertEquals(1, record(recordsOf(0x20001), 0)[0]);
		assertEquals(2, record(recordsOf(0x20002), 0)[0]);

		// Stopping unregisters each behaviour's listener, and no event arrives after that.
		host.stopBehaviors();
		for (int key : new int[] { 96 | 16, 96 | 17, 96 | 18 })
		{
			assertNull(Engine.getInstance().listeners.get(key));
		}
		received.clear();
		Thread.sleep(250);
		assertTrue(received.isEmpty());
	}

	@Test
	void burstHoldsItsHostStillWhileItFires() throws InterruptedException
	{
		ElementHost host = new ElementHost(0, 0, owner);
		// A running ONE_DOT gun fires a burst of maxTicks ticks, here 2, and keeps its host frozen
		// until the burst is over.
		AnimatedSprite gun = new AnimatedSprite(50, AnimatedSprite.ONE_DOT, host);
		gun.configure(1, 4, 270, 0, 0, new int[][] { { 1, 4 } });
		host.addBehavior(gun);
		gun.running = true;
		gun.maxTicks = 2;
		// Calling onEvent directly starts a burst without going through the engine.
		gun.onEvent(0, null);
		assertTrue(host.frozen);
		assertTrue(within(() -> !host.frozen));
		// One event reaches the owner for each of the burst's two ticks.
		assertEquals(2, received.size());

		// When two bursts start back to back, the second must cancel the first one's Timer, and
		// the host still thaws afterwards.
		gun.onEvent(0, null);
		Timer first = gun.timer;
		gun.onEvent(0, null);
		assertTrue(cancelled(first), "a new burst ends the one still going");
		assertTrue(within(() -> !host.frozen));
	}

	@Test
	void powerUpMovesTheGunsFamilyThenItsLevel()
	{
		VelocitySprite ship = new VelocitySprite(0, 0, owner);
		// The first forwarded 0x10000 moves the gun from THREE_DOTS to TRIPLE_FAN with three
		// points, even with an Indicator added ahead of it; two more reach SIX_FAN.
		AnimatedSprite gun = new AnimatedSprite(5, AnimatedSprite.THREE_DOTS, ship);
		gun.configure(0, 8, 90, 0, 0, new int[][] { { 1, 8 }, { 2, 6 }, { 3, 6 } });
		ship.addBehavior(new Indicator(5, Indicator.SHAPE_SINGLE, ship));
		ship.addBehavior(gun);
		ship.forwardEvent(0, 0x10000);
		assertEquals(AnimatedSprite.TRIPLE_FAN, gun.mode);
		assertEquals(3, gun.points.size());
		ship.forwardEvent(0, 0x10000);
		ship.forwardEvent(0, 0x10000);
		assertEquals(AnimatedSprite.SIX_FAN, gun.mode);
		// At SIX_FAN, advanceMode reports false and leaves the mode as it is.
		assertFalse(gun.advanceMode(0x10000));
		assertEquals(AnimatedSprite.SIX_FAN, gun.mode);
	}

	AnimatedSprite gun(int mode, int[][] specs)
	{
		// Every pattern gun here uses configure(2, 7, 90, 3, 4), so its records land 3 right of
		// and 4 below the point passed to collectEffects, with speed 7.
		AnimatedSprite gun = new AnimatedSprite(5, mode, new ElementHost(0, 0, owner));
		gun.configure(2, 7, 90, 3, 4, specs);
		return gun;
	}

	@Test
	void builtPatternsSpreadByTheirSpacing()
	{
		int[][] specs = { { 1, 8 }, { 2, 6 }, { 3, 6 } };
		// DOUBLE_ROW places its two records 10 to either side of the offset of 3.
		assertArrayEquals(new int[] { 3 - 10, 3 + 10 }, column(gun(AnimatedSprite.DOUBLE_ROW, specs).collectEffects(0, 0), 2));
		Vector fan = gun(AnimatedSprite.SIX_FAN, specs).collectEffects(10, 20);
		// For SIX_FAN at (10, 20), x is 13 (10 plus 3) and y is 24 (20 plus 4). Records 4 and 5
		// sit 25 left and 19 right of that, at angles 135 and 45, with last fields 2 and 3.
		assertArrayEquals(new int[] { 0, 2, 13 - 25, 24, 7, 135, 2 }, record(fan, 4));
		assertArrayEquals(new int[] { 0, 2, 13 + 19, 24, 7, 45, 3 }, record(fan, 5));
		// Called at x -3, the offset of 3 cancels out, so these columns show each pattern's own
		// spread: FOUR_DOTS at -9, 1, -19 and 11, and FIVE_DOTS from 0 outward in steps of 10.
		assertArrayEquals(new int[] { -9, 1, -19, 11 }, column(gun(AnimatedSprite.FOUR_DOTS, specs).collectEffects(-3, 0), 2));
		assertArrayEquals(new int[] { 0, -10, 10, -20, 20 }, column(gun(AnimatedSprite.FIVE_DOTS, specs).collectEffects(-3, 0), 2));
		Vector ring = gun(AnimatedSprite.RING_DOUBLE, specs).collectEffects(0, 0);
		// RING_DOUBLE gives 20 records in four runs of five, each run stepping 15 degrees away
		// from -90 or 90.
		assertArrayEquals(new int[] { -90, -75, -60, -45, -30, -90, -105, -120, -135, -150, 90, 105, 120, 135, 150, 90, 75, 60, 45, 30 }, column(ring, 5));
		// The raw mode 0x70005 still yields exactly one record.
		assertEquals(1, gun(0x70005, specs).collectEffects(0, 0).size());
	}

	@Test
	void phasedPatternsStepOnEveryCall()
	{
		int[][] specs = { { 1, 8 } };
		// CHEVRON_ANIM changes its record count on every call, going 1, 2, 2, 0, so the fifth call
		// repeats the first.
		AnimatedSprite chevron = gun(AnimatedSprite.CHEVRON_ANIM, specs);
		int[] sizes = new int[5];
		for (int i = 0; i < sizes.length; i++)
		{
			sizes[i] = chevron.collectEffects(0, 0).size();
		}
		assertArrayEquals(new int[] { 1, 2, 2, 0, 1 }, sizes);
		// SPINNING_HUB steps through 3, 20, 7 and then 0 records.
		AnimatedSprite hub = gun(AnimatedSprite.SPINNING_HUB, specs);
		for (int size : new int[] { 3, 20, 7, 0 })
		{
			assertEquals(size, hub.collectEffects(0, 0).size());
		}
		// ARROW_PAIR's first record switches between angles 270 and 225 from one call to the next.
		AnimatedSprite arrows = gun(AnimatedSprite.ARROW_PAIR, specs);
		assertEquals(270, record(arrows.collectEffects(0, 0), 0)[5]);
		assertEquals(225, record(arrows.collectEffects(0, 0), 0)[5]);
		assertEquals(270, record(arrows.collectEffects(0, 0), 0)[5]);
		AnimatedSprite square = gun(AnimatedSprite.SQUARE, specs);
		// setBaseAngle sets all four of SQUARE's records to 200.
		square.setBaseAngle(200);
		assertArrayEquals(new int[] { 200, 200, 200, 200 }, column(square.collectEffects(0, 0), 5));
		// A gun that was never configured yields nothing.
		AnimatedSprite unset = new AnimatedSprite(5, AnimatedSprite.CHEVRON_ANIM, new ElementHost(0, 0, owner));
		assertEquals(0, unset.collectEffects(0, 0).size());
	}

	Vector shapes(int type)
	{
		// With setShape(4, 3, 2, 90, 5, 6) and a call at (100, 50), offsets 3 and 2 put the first
		// arrow at (103, 52), with speed 6 and angle 90.
		Indicator indicator = new Indicator(5, type, new ElementHost(0, 0, owner));
		indicator.setShape(4, 3, 2, 90, 5, 6);
		return indicator.collectEffects(100, 50);
	}

	@Test
	void indicatorShapesPlaceArrowsAndTiltFans()
	{
		// A type 1 record holds the 4, then x, y, speed 6 and angle 90, followed by 0 and 2.
		assertArrayEquals(new int[] { 1, 4, 103, 52, 6, 90, 0, 2 }, record(shapes(Indicator.SHAPE_SINGLE), 0));
		// TRIPLE spaces its arrows 5 apart along x.
		assertArrayEquals(new int[] { 103, 108, 113 }, column(shapes(Indicator.SHAPE_TRIPLE), 2));
		assertArrayEquals(new int[] { 90, 270, 180, 0 }, column(shapes(Indicator.SHAPE_CROSS), 5));
		// ARROWS_4 puts its arrows at 103 plus 8, minus 6, plus 14 and minus 12.
		assertArrayEquals(new int[] { 111, 97, 117, 91 }, column(shapes(Indicator.SHAPE_ARROWS_4), 2));
		Vector fan = shapes(Indicator.SHAPE_FAN_4);
		// FAN_4 tilts its last two arrows 30 degrees to either side of 90, and record 2, at 60,
		// carries a ninth field of -1.
		assertArrayEquals(new int[] { 90, 90, 60, 120 }, column(fan, 5));
		assertArrayEquals(new int[] { 1, 4, 117, 52, 6, 60, 5, 2, -1 }, record(fan, 2));
		// Shape 9 yields nothing.
		assertEquals(0, shapes(9).size());
	}

	@Test
	void indicator2KindsPickTheirPlace()
	{
		ElementHost host = new ElementHost(30, 40, owner);
		host.key = 64;
		Indicator2 indicator = new Indicator2(5, Indicator2.KIND_BOTTOM_3, host);
		indicator.setLayout(7, 20, 10, 9, 30);
		// A type 2 record gives the angle (270) before the speed (5), which is the order
		// ShooterCanvas reads it in, and the kind goes in the last field.
		assertArrayEquals(new int[] { 2, 7, 17, 10, 270, 5, 9, Indicator2.KIND_BOTTOM_3 }, record(indicator.collectEffects(0, 0), 0));
		indicator.kind = Indicator2.KIND_TOP;
		assertEquals(19, record(indicator.collectEffects(0, 0), 0)[2]);
		indicator.kind = Indicator2.KIND_SIDE_LEFT_2;
		assertEquals(8, record(indicator.collectEffects(0, 0), 0)[2]);
		indicator.kind = Indicator2.KIND_ALT_1;
		// With tick reset, KIND_ALT_1 switches between two placements and marks the first one by
		// setting bit 28 in its kind field.
		indicator.tick = 0;
		assertArrayEquals(new int[] { 2, 7, 40, 14, 270, 5, 9, Indicator2.KIND_ALT_1 | 0x10000000 }, record(indicator.collectEffects(0, 0), 0));
		assertArrayEquals(new int[] { 2, 7, 19, 10, 270, 5, 9, Indicator2.KIND_ALT_1 }, record(indicator.collectEffects(0, 0), 0));
		indicator.kind = Indicator2.KIND_PAIR_2;
		Vector pair = indicator.collectEffects(0, 0);
		// KIND_PAIR_2 gives two records, at x 50 and 30, with angles 30 and 150, mirrored about
		// straight up.
		assertArrayEquals(new int[] { 50, 30 }, column(pair, 2));
		assertArrayEquals(new int[] { 30, 150 }, column(pair, 4));
		indicator.kind = Indicator2.KIND_MID_66560;
		// KIND_MID_66560 yields no record.
		assertEquals(0, indicator.collectEffects(0, 0).size());
	}
}
