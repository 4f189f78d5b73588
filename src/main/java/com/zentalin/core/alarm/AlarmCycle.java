/*
 * Holds the set of weekdays an alarm repeats on, numbered 0 to 6 with Sunday as 0 as
 * AlarmController uses them. Days are kept in a TreeSet, so serialize emits them in ascending
 * order, and parseDays reads the same comma-separated form back. Equality and hash depend only on
 * the set of days.
 */
package com.zentalin.core.alarm;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public final class AlarmCycle implements Serializable
{
	private Set days = new TreeSet();

	public void addDay(final int day)
	{
		this.days.add(day);
	}

	public boolean containsDay(final int day)
	{
		return this.days.contains(day);
	}
	public void removeDay(final int day)
	{
		this.days.remove(day);
	}

	public boolean hasDays()
	{
		return !this.days.isEmpty();
	}

	public void parseDays(final String daysString)
	{
		// The old days are always cleared, so null or blank input leaves an empty cycle.
		this.days.clear();
		if (daysString == null || daysString.trim().length() == 0)
		{
			return;
		}

		for (final String day : daysString.split(","))
		{
			// Each piece must be a bare integer; "1, 3" with a space throws NumberFormatException.
			this.days.add(Integer.valueOf(day));
		}
	}

	public String serialize()
	{
		final StringBuilder sb = new StringBuilder();
		for (final Iterator it = this.days.iterator(); it.hasNext();)
		{
			final Integer day = (Integer) it.next();
			sb.append(String.valueOf(day)).append(",");
		}

		// Removes the trailing comma, so {1,3,5} becomes "1,3,5" and an empty set gives "".
		if (sb.length() > 1)
		{
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AlarmCycle other = (AlarmCycle) obj;
		if (this.days == null)
		{
			if (other.days != null)
				return false;
		}
		else if (!this.days.equals(other.days))
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.days == null) ? 0 : this.days.hashCode());
		return result;
	}

	@Override
	public String toString()
	{
		return "Cycle = " + this.serialize();
	}
}
