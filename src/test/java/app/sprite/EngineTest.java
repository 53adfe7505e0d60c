/*
 * Drives the Engine singleton by hand. Each test cancels the engine's timer and calls tick itself,
 * then destroys the engine, so the next test gets a new one from getInstance. The tests cover
 * armed timelines, cycling values, pausing, and the Cycler and Trig helpers.
 */
package app.sprite;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EngineTest
{
	Engine engine;
	List<Object> events = new ArrayList<>();

	@BeforeEach
	void ownTicks()
	{
		engine = Engine.getInstance();
		// The test ticks the engine by hand.
		engine.timer.cancel();
	}

	@AfterEach
	void destroy()
	{
		engine.destroy();
	}

	void ticks(int count)
	{
		for (int i = 0; i < count; i++)
		{
			engine.tick();
		}
	}

	@Test
	void armedTimelineFiresEveryTickCountUntilUnregistered()
	{
		// With a period of 3, an armed listener fires on the third tick and on every third tick
		// after that, receiving the engine as who.
		engine.register(48, (what, who) -> events.add(who), 3);
		ticks(6);
		assertTrue(events.isEmpty(), "not armed yet");
		engine.arm(48);
		ticks(2);
		assertTrue(events.isEmpty());
		ticks(1);
		assertEquals(Collections.singletonList(engine), events);
		ticks(3);
		assertEquals(2, events.size());
		engine.unregister(48);
		ticks(6);
		assertEquals(2, events.size());
		assertNull(engine.listeners.get(48));
	}

	@Test
	void valuesCycleWithTheirWrapOffsetAndPauseHoldsEverything()
	{
		// Value 7 has period 2 and wrap offset 1, so it reads 0, 1, then one extra 0 for the
		// offset before it repeats.
		engine.addValue(7, 2, 1);
		engine.register(16, (what, who) -> events.add(who), 1);
		engine.arm(16);
		int[] seen = new int[5];
		for (int i = 0; i < seen.length; i++)
		{
			seen[i] = engine.getValue(7);
			engine.tick();
		}
		assertArrayEquals(new int[] { 0, 1, 0, 0, 1 }, seen);
		// While paused, ticks neither move values nor fire listeners, and resume carries on from
		// where it stopped.
		engine.pause();
		ticks(3);
		assertEquals(0, engine.getValue(7));
		assertEquals(5, events.size());
		engine.resume();
		ticks(2);
		assertEquals(1, engine.getValue(7));
		assertEquals(7, events.size());
		engine.removeValue(7);
		// Once a value is removed there is nothing left to read, so getValue throws.
		assertThrows(NullPointerException.class, () -> engine.getValue(7));
	}

	@Test
	void destroyLetsANewEngineStart()
	{
		engine.destroy();
		assertNull(Engine.instance);
		engine = Engine.getInstance();
		assertNotNull(engine.timer);
	}

	@Test
	void cyclerRunsFromMinusWrapOffsetToPeriod()
	{
		Cycler cycler = new Cycler(4, 0, 2);
		int[] seen = new int[8];
		for (int i = 0; i < seen.length; i++)
		{
			seen[i] = cycler.value();
			cycler.advance();
		}
		// With period 4 and wrap offset 2, the cycler reads 0 to 3, then two 0s while its index
		// climbs from -2, then starts over; after reset, one advance leaves the index at -2.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 0, 0, 0, 1 }, seen);
		cycler.reset();
		cycler.advance();
		assertEquals(-2, cycler.index);
	}

	@Test
	void trigCountsNegativeDyAsUp()
	{
		// Angles are in degrees and results are scaled by 10000. Sin comes out negated, so
		// positive values point down the screen and 90 means up.
		assertEquals(-5000, Trig.cos(120));
		assertEquals(10000, Trig.cos(-360));
		assertEquals(-5000, Trig.sin(30));
		assertEquals(10000, Trig.sin(270));
		assertEquals(Trig.sin(-90), Trig.sin(270));
		// atan2 takes dx before dy, in the same order ShooterCanvas uses to aim enemies, and a
		// negative dy counts as up.
		assertEquals(45, Trig.atan2(1, -1));
		assertEquals(315, Trig.atan2(1, 1));
		assertEquals(135, Trig.atan2(-1, -1));
		assertEquals(225, Trig.atan2(-1, 1));
		assertEquals(180, Trig.atan2(-4, 0));
		assertEquals(270, Trig.atan2(0, 9));
		assertEquals(90, Trig.atan2(0, -9), "straight up");
	}

	@Test
	void trigRatiosAndDistance()
	{
		// atanRatio(a, b) gives the angle whose tangent is b over a: 10000 over 17321 gives 30, a
		// zero a gives 90, and a huge ratio also gives 90.
		assertEquals(45, Trig.atanRatio(1, 1));
		assertEquals(90, Trig.atanRatio(0, 5));
		assertEquals(90, Trig.atanRatio(1, 200000));
		assertEquals(0, Trig.atanRatio(5, 0));
		assertEquals(30, Trig.atanRatio(17321, 10000));
		// atanRatioInverse acts as the arccosine of a over b: 5000 over 10000 gives 60, 0 gives
		// 90, and a ratio above 1 gives 0.
		assertEquals(60, Trig.atanRatioInverse(5000, 10000));
		assertEquals(0, Trig.atanRatioInverse(3, 2));
		assertEquals(90, Trig.atanRatioInverse(0, 2));
		assertEquals(5, Trig.hypot(4, 3));
		assertEquals(5, Trig.hypot(3, 4));
		assertEquals(7, Trig.hypot(0, 7));
	}
}
