/*
 * Builds QualityLevel instances with rank and index both -1; createAuto also sets width, height
 * and bitrate to -1 and labels the level "Auto".
 */
package com.e.a.l.quality;

public class QualityLevelFactory
{
	public static QualityLevel createAuto()
	{
		return new QualityLevel(-1, -1, -1, "Auto", -1, -1);
	}

	public static QualityLevel create(int width, int height, int bitrate)
	{
		return create(width, height, bitrate, null);
	}

	public static QualityLevel create(int width, int height, int bitrate, String label)
	{
		return new QualityLevel(width, height, bitrate, label, -1, -1);
	}
}
