package com.telnotia.IJustWantSugar;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * A small particle cloud. Each step emits particles at the source point and moves the live ones
 * along particle_direction, in degrees clockwise from straight up, so 180 points down the screen.
 */
public class Particles {
	// the source point, where new particles appear
	float x, y;
	// pixels each particle moves per step
	int speed;
	// steps a particle lives
	int particle_life;
	int particle_direction;

	Bitmap image;
	// particles emitted by each step
	int particles_per_step;
	// degrees between particles emitted in the same step, fanned out around particle_direction
	int spread;
	// size of each particle relative to image
	float scale;

	// live particles: position, age in steps and angle offset from particle_direction
	ArrayList<float[]> particles = new ArrayList<float[]>();
	// where draw puts each particle, reused so that frames allocate nothing
	RectF box = new RectF();

	public Particles(Bitmap image, int particles_per_step, int speed, int particle_direction,
			int spread, float scale, int particle_life) {
		this.image = image;
		this.particles_per_step = particles_per_step;
		this.speed = speed;
		this.particle_direction = particle_direction;
		this.spread = spread;
		this.scale = scale;
		this.particle_life = particle_life;
	}

	public void step(float x, float y) {
		this.x = x;
		this.y = y;

		for (int i = 0; i < particles_per_step; i++)
			particles.add(new float[] { x, y, 0, (i - (particles_per_step - 1) / 2f) * spread });

		for (int i = particles.size() - 1; i >= 0; i--) {
			float[] p = particles.get(i);
			double angle = (particle_direction + p[3]) * (PI / 180);
			p[0] += speed * sin(angle);
			p[1] -= speed * cos(angle);
			p[2]++;
			if (p[2] > particle_life)
				particles.remove(i);
		}
	}

	public void draw(Canvas canvas) {
		float w = image.getWidth() * scale / 2, h = image.getHeight() * scale / 2;
		for (float[] p : particles) {
			box.set(p[0] - w, p[1] - h, p[0] + w, p[1] + h);
			canvas.drawBitmap(image, null, box, null);
		}
	}
}
