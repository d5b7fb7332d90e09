/*
 * Mutable 2D float vector. The set and add methods change this instance and return it for
 * chaining, while subtract, getDistance, getNormalized and getSignedAngleBetween are static and
 * return new values without changing their inputs.
 */
package com.ellaza.map;

public class Vector2D {
	private float x, y;

	public Vector2D() {
		x = 0.0f;
		y = 0.0f;
	}

	public Vector2D(Vector2D a) {
		this.x = a.getX();
		this.y = a.getY();
	}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getLength() {
		return (float)Math.sqrt(x * x + y * y);
	}

	public Vector2D set(Vector2D a) {
		this.x = a.getX();
		this.y = a.getY();
		return this;
	}

	public Vector2D set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2D add(Vector2D a) {
		this.x += a.getX();
		this.y += a.getY();
		return this;
	}

	/**
	 * Computes a minus b, so getDistance returns |a − b|, the Euclidean length of the difference.
	 */
	public static Vector2D subtract(Vector2D a, Vector2D b) {
		return new Vector2D(a.x - b.x, a.y - b.y);
	}

	public static float getDistance(Vector2D a, Vector2D b) {
		return subtract(a, b).getLength();
	}

	/**
	 * Returns the radian angle from a to b, wrapped to [−π, π] and positive in the atan2
	 * (counterclockwise) sense. Example: for a = (0,−1) and b = (−1,0), π − (−π/2) = 3π/2, which
	 * is above π, so the result is −π/2. A zero vector normalizes to (0,0), and atan2(0,0) is 0.
	 */
	public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
		a = getNormalized(a);
		b = getNormalized(b);

		double angle = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);
		return (float)(angle > Math.PI ? angle - 2 * Math.PI : angle < -Math.PI ? angle + 2 * Math.PI : angle);
	}

	/**
	 * A zero-length vector returns (0,0) instead of dividing by zero and producing NaN components.
	 */
	public static Vector2D getNormalized(Vector2D a) {
		float length = a.getLength();
		return length == 0.0f ? new Vector2D() : new Vector2D(a.x / length, a.y / length);
	}

	@Override
	public String toString() {
		return String.format("(%.4f, %.4f)", x, y);
	}
}
