/*
 * Serializable holder of a mutable integer list. getList returns the live list, so callers add ids
 * to it directly; setList replaces it.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Award ids earned but not yet sent to Puzzlebox.
 */
public class UnSendBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Integer> list = new ArrayList<Integer>();

	public ArrayList<Integer> getList() {
		return list;
	}

	public void setList(ArrayList<Integer> list) {
		this.list = list;
	}
}
