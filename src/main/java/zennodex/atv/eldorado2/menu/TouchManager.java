/*
 * Keeps a stack of touch-view lists. push adds on top, while pop and peek return the top list or
 * null when the stack is empty. init must run before push, since it creates the stack.
 */
package zennodex.atv.eldorado2.menu;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class TouchManager {

	public MainController mainController;
	public ArrayList<ArrayList<View>> layerStack;

	public TouchManager(MainController mc){
		mainController = mc;
	}

	public void init(){
		layerStack = new ArrayList<ArrayList<View>>();
	}

	public void push(ArrayList<View> list){
		layerStack.add(list);
	}

	public ArrayList<View> pop(){
		ArrayList<View> topList = null;
		if(!layerStack.isEmpty())
			topList = layerStack.remove(layerStack.size() - 1);

		return topList;
	}

	public ArrayList<View> peek(){
		ArrayList<View> topList = null;
		if(!layerStack.isEmpty())
			topList = layerStack.get(layerStack.size() - 1);
		return topList;
	}
}
