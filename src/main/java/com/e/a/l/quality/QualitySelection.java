/*
 * Pairs a chosen quality level with whether selection is automatic or manual and what triggered
 * it, all in final fields set once.
 */
package com.e.a.l.quality;

public final class QualitySelection
{
	public enum Mode
	{
		AUTO,
		MANUAL
	}

	public enum Source
	{
		INITIAL,
		AUTO,
		API,
		UNKNOWN
	}

	private final Mode mode;
	private final Source source;
	private final QualityLevel level;

	public QualitySelection(Mode mode, Source source, QualityLevel level)
	{
		this.mode = mode;
		this.source = source;
		this.level = level;
	}
}
