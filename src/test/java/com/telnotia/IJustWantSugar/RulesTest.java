/*
 * Calls Surface's rules directly, mostly with no level running: which types the spawn schedule
 * picks at a given time, where each type is placed, how collision and button boxes treat their
 * edges, and that scrolling floor tiles always cover the screen.
 */
package com.telnotia.IJustWantSugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class RulesTest extends Game {
	/** The type spawned at this step, or -1 for none. */
	int spawnAt(int time) {
		// Cleared first, so the size check and get(0) see only this call's spawn.
		v.obstacletype.clear();
		v.time = time;
		v.handle_obstacles();
		assertTrue(v.obstacletype.size() <= 1);
		return v.obstacletype.isEmpty() ? -1 : v.obstacletype.get(0);
	}

	boolean in(int type, int... list) {
		return Arrays.stream(list).anyMatch(t -> t == type);
	}

	@Test
	public void spawnScheduleWindows() {
		assertEquals(-1, spawnAt(500)); // the first window ends, the second spawns every 15
		assertEquals(-1, spawnAt(499));
		// Each list is the set of types that the window holding that time may pick from.
		assertTrue(in(spawnAt(480), 0, 3, 2, 9, 10, 14, 5, 12, 15, 16, 8));
		assertTrue(in(spawnAt(990), 13, 1, 4, 9, 10, 6, 12, 5, 15, 7));
		assertTrue(in(spawnAt(1000), 0, 4, 10, 11, 14, 5, 12, 16, 8));
		assertTrue(in(spawnAt(9990), 3, 4, 8, 7, 6, 11, 14, 5, 12, 15));
		assertEquals(-1, spawnAt(10000));
		assertTrue(in(spawnAt(50010), 3, 4, 8, 7, 6, 11, 14, 5, 13, 12, 15, 16));
		// no pick twice in a row
		v.obstacletype.clear();
		v.time = 0;
		for (int i = 0; i < 30; i++)
			v.obstacles_at_timeperiod(0, -1, new int[] { 1, 2 }, 80, 7);
		for (int i = 1; i < 30; i++)
			assertNotEquals(v.obstacletype.get(i - 1), v.obstacletype.get(i));
	}

	@Test
	public void everyTypeLandsInItsLane() {
		// Lane left edges at 0, 1/6, 1/3, 1/2, 2/3 and 11/12 of the width, 0 to 733 at W = 800;
		// each placement must fall within a twelfth, about 66 pixels, of its lane's edge and start
		// at y = -100.
		int[] lane = { 0, W / 6, W / 3, W / 2, W * 2 / 3, W * 11 / 12 };
		for (int type = 0; type < 17; type++)
			for (int i = 0; i < 20; i++) {
				v.create_obstacle(type);
				int x = v.obstaclex.get(v.obstaclex.size() - 1), from = lane[v.obstacle_lane[type]];
				assertTrue(type + " at " + x, x >= from && x < from + W / 12);
				assertEquals(-100, (int) v.obstacley.get(v.obstacley.size() - 1));
			}
		assertEquals(17 * 20, v.obstacletype.size());
	}

	@Test
	public void collisionsIgnoreTheBottom20Pixels() {
		// Two 10 by 50 boxes: a second box at y 25 overlaps by 25 rows and collides, at y 35 the
		// 15-row overlap lies within the bottom 20 pixels and misses, whichever box is given
		// first.
		assertTrue(v.checkcollision(0, 0, 10, 50, 5, 25, 10, 50));
		assertFalse(v.checkcollision(0, 0, 10, 50, 5, 35, 10, 50));
		assertFalse(v.checkcollision(5, 35, 10, 50, 0, 0, 10, 50));
	}

	@Test
	public void buttonHitBoxesHaveExclusiveEdges() {
		// The box spans 10 to 30 on each axis: points strictly inside hit, and any point on an
		// edge misses.
		assertTrue(v.intersect(10, 10, 20, 20, 11, 29));
		assertTrue(v.intersect(10, 10, 20, 20, 29, 11));
		assertFalse(v.intersect(10, 10, 20, 20, 10, 15));
		assertFalse(v.intersect(10, 10, 20, 20, 30, 15));
		assertFalse(v.intersect(10, 10, 20, 20, 15, 10));
		assertFalse(v.intersect(10, 10, 20, 20, 15, 30));
	}

	@Test
	public void floorTilesLeaveNoGap() {
		startLevel();
		int tile = v.floor_img.getHeight();
		for (int i = 0; i < 300; i++) {
			v.obstacletype.clear();
			v.obstaclex.clear();
			v.obstacley.clear();
			v.Step();
			float[] y = v.floor_y.clone();
			Arrays.sort(y);
			// Over 300 steps the lowest tile must start at or above the top, the highest must
			// reach past the bottom row, and neighbours must lie exactly one tile height apart.
			assertTrue(y[0] <= 0 && y[y.length - 1] + tile > H - 1);
			for (int k = 1; k < y.length; k++)
				assertEquals(tile, y[k] - y[k - 1], 0.1);
		}
	}
}
