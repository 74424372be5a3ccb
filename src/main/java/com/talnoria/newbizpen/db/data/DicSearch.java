/*
 * Immutable record for one dictionary search history row: the searched text, a sample flag, a
 * count, two time strings and a dictionary type. It is filled once through the constructor and
 * read through getters, with toString for debugging.
 */
package com.talnoria.newbizpen.db.data;

public class DicSearch {

	private int         _id                     = 0;
	private String		_search_text			= null;
	/**
	 * Kept as an int rather than a boolean, so any value the caller stores, not only 0 or 1, comes
	 * back unchanged from getIsSample.
	 */
	private int			_isSample				= 0;
	private int			_cnt					= 0;
	private String		_current_time			= null;
	private String		_update_time			= null;
	private String		_dicType				= null;

	/**
	 * The times and the dictionary type are kept as the caller's strings, with no parsing or
	 * format check.
	 */
	public DicSearch(int _id, String search_text, int isSample, int cnt, String current_time, String update_time, String dicType) {
		this._id			= _id;
		this._search_text	= search_text;
		this._isSample 		= isSample;
		this._cnt			= cnt;
		this._current_time	= current_time;
		this._update_time	= update_time;
		this._dicType		= dicType;
	}

public int getID() {
	return ( this._id );
}

	public int getIsSample() {
		return (_isSample);
	}

	public int getCnt() {
		return ( this._cnt );
	}

	/**
	 * Returns the searched text exactly as passed to the constructor.
	 */
	public String getSeasrchText() {
		return ( this._search_text );
	}
	public String getCurrentTime() {
        return ( this._current_time );
    }

	public String getUpdateTime() {
        return (this._update_time);
    }
	public String get_dicType() {
        return ( this._dicType );
    }

	/**
	 * String fields are quoted and ints are bare, so a null field shows as 'null' in the output.
	 */
	@Override
	public String toString() {
		return "DicSearch{" +
				"_id=" + _id +
				", _search_text='" + _search_text + '\'' +
				", _isSample=" + _isSample +
				", _cnt=" + _cnt +
				", _current_time='" + _current_time + '\'' +
				", _update_time='" + _update_time + '\'' +
				", _dicType='" + _dicType + '\'' +
				'}';
	}
}
