/*
 * Holds one pointer event (action, coordinates and pointer id), plus a list of other events
 * grouped with it.
 */
package zennodex.rgui.gl;

import java.util.ArrayList;

public class TouchEvent{

	public int id;
	public int action;
	public float x, y;
	
	public ArrayList<TouchEvent> multiEvent;
	
	public TouchEvent(int action, float x, float y, int id) {
		
		this.id = id;
		this.action = action;
		this.x = x;
		this.y = y;
		
		multiEvent = new ArrayList<TouchEvent>();
	}
	
	public void addMulEvent(TouchEvent e) {
		multiEvent.add(e);
	}
	
	/**
	 * Equality compares only the pointer id, so list lookups such as contains or remove match any
	 * event with that id.
	 */
	public boolean equals(Object o) {
		TouchEvent e = (TouchEvent)o;
		
		if(e.id == id) return true; else return false;
	}
	
	
	public int getAction() {
		return action;
	}
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
}
