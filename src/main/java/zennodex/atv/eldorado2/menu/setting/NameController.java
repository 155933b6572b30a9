/*
 * Runs an in-game name change by laying a native Android EditText over a framework TextView and
 * capping its length. On the keyboard's enter or done action it queues a validation event on the
 * settings menu. checkName applies a local character and banned-word test and then asks the server
 * whether the name is taken; a free name goes to settingMenu.showNameRuby, and changeName later
 * stores it, refreshes the views and sends it to the server. createChangeName assigns editName and
 * editNameLayout inside a handler post, and showEditName, hideEditName and setLastSelection use
 * them without a null check.
 */
package zennodex.atv.eldorado2.menu.setting;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.MenuController;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class NameController {
	public final static String TAG = "NameController";
	public MainActivity activity;
	public EditText editName;
	public TextView nameBack;
	public RelativeLayout editNameLayout;
	public SettingMenu settingMenu;
	public MainController mainController;
	public ServerController serverController;
	public MenuController menuController;
	
	/**
	 * The settings menu must already exist on con.menuController, since it is read here once.
	 */
	public NameController(MainController con){
		mainController=con;
		activity = con.activity;
		settingMenu = con.menuController.settingMenu;
		serverController=con.serverController;
		menuController = con.menuController;
	}
	
	public void createChangeName(final TextView name){
		nameBack = name;
		// Widget setup is posted to activity.handler and runs after this method returns; nameBack
		// is stored first so the runnable can read it.
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				editNameLayout = (RelativeLayout)activity.findViewById(R.id.container_edit_name);
				editName = (EditText)editNameLayout.findViewById(R.id.edit_name);
				editName.setX(nameBack.x);
				editName.setY(nameBack.y);
				editName.setTypeface(Typeface.DEFAULT);
				
				// The EditText takes nameBack's position and size so it sits exactly over the text
				// view.
				int textHeight = (int)nameBack.height;
				RelativeLayout.LayoutParams parms= new RelativeLayout.LayoutParams((int)nameBack.width, textHeight);
				editName.setLayoutParams(parms);
				
				
				InputFilter[] filterArray = new InputFilter[1];
				// The filter allows one character more than nameMaxLength, so an extra character
				// can be typed and then judged in afterTextChanged; with a maximum of 8 the field
				// accepts 9.
				filterArray[0] = new InputFilter.LengthFilter(Define.nameMaxLength+1);
				editName.setFilters(filterArray);
				
				editName.addTextChangedListener(new TextWatcher() {
					public String preText;
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						Log.e(TAG, "beforeTextChanged:"+s+" : "+s.length());
						// preText only records text within the limit, so a revert goes back to the
						// last length that fit.
						if(s.toString().length() <= Define.nameMaxLength)
							preText = s.toString();
					}
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						int so = s.length();
						Log.e(TAG, "onTextChanged:"+s+" : "+s.length());
					}
					
					@Override
					public void afterTextChanged(Editable s) {
			            String temp = editName.getText().toString();
						Log.e(TAG, "afterTextChanged:"+temp+" : "+temp.length());
						// Over the limit the text reverts to preText and the cursor is moved to
						// its end. The exception is text ending in '·' right after a consonant in
						// ㄱ-ㅎ, which stays as typed. With a maximum of 8, nine characters ending
						// in "ㄱ·" remain, while nine ending in "a·" revert.
						if(temp.length()>Define.nameMaxLength){
							if(temp.charAt(temp.length()-1)=='·'){
								if(!Pattern.matches("^[ㄱ-ㅎ]*$", String.valueOf(temp.charAt(temp.length()-2)))){
									editName.setText(preText);
									setLastSelection(preText.length());
								}
							}else{
								editName.setText(preText);
								setLastSelection(preText.length());
							}
						}
					}
				});
				
				editName.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
						// Actions are ignored while nameBack is hidden, and key events other than
						// ACTION_DOWN are ignored, so one key press is handled once.
						if (!isEditing())
						{
							return false;
						}
						if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
						{
							return false;
						}
						hideEditName();
						Log.i(TAG, "actionId : "+actionId);
						// 0 and 6 are EditorInfo.IME_NULL and IME_ACTION_DONE; any other action
						// still hides the field but checks nothing.
						if (actionId == 0 || actionId == 6)
						{
							final String name = editName.getText().toString();
							// The text is read now and carried in the Act's tag, and checkName
							// runs when settingMenu processes its events rather than inside this
							// callback.
							Act checkNameAct = new Act(settingMenu)
							{
								@Override
								public void run()
								{
									super.run();
									String name = (String)getTag("name");
									checkName(name);
								};
							};
							checkNameAct.putTag("name", name);
							settingMenu.addEvent(checkNameAct);
						}
						return true;
					};
				});
			}
		});
	}
	
	public void setLastSelection(int length){
		MyRunnable run = new MyRunnable() {
			@Override
			public void run() {
				int l = (Integer)getTag("length");
				editName.setSelection(l);
			}
		};
		run.putTag("length", length);
		// The cursor is set 500 ms later, after the setText that triggered it has been applied.
		editName.postDelayed(run, 500);
	}
	/**
	 * Removes the last character, doing nothing before createChangeName has run or when the field
	 * is empty.
	 */
	public void delOneChar(){
		if(editName==null)return;
		String temp = editName.getText().toString();
		if(temp.isEmpty())return;
		int length = temp.length();
		char endChar=temp.charAt(length-1);
		temp = temp.substring(0, length-1);
		editName.setText(temp);
	}
	
	public void checkName(String name) {
		  // Spaces and newlines are removed before both checks and before the name is sent; "Gold
		  // Hunter" becomes "GoldHunter".
		  String newName = name.replace(" ", "").replace("\n", "");
		  String text;
		  if (checkWrongWord(newName))
		  {
		    mainController.showProgressDialog();
		    try
		    {
		      text = serverController.checkSameName(newName);
		      // Only the reply "overlap" means the name is taken; any other reply counts as free.
		      if (text.equals("overlap")) {
		        menuController.showMessage(R.string.setting_duplicate_name);
		      } else {
		        settingMenu.showNameRuby(newName);
		      }
		    }
		    catch (NetworkError ne)
		    {
		      mainController.hideProgressDialog();
		      menuController.showNetworkError(true, ne.getMessage());
		    }
		    mainController.hideProgressDialog();
		  }
		  else
		  {
		    menuController.showMessage(R.string.setting_wrong_name);
		  }
	}
	public void changeName(String name) {
		  // Local state and the views are updated before the server calls, so a NetworkError there
		  // leaves the new name shown locally and reports the error.
		  ServerController.userInfo.name = name;
		  settingMenu.userView.tvName.setText(name, 20);
		  settingMenu.userView.tvName.setFont(Typeface.DEFAULT);
		  
		  settingMenu.setName(name);
		  
		  nameBack.setText(ServerController.userInfo.name, 30, Color.parseColor("#b75411"));
		  settingMenu.showNameView(true);
		  try
		  {
		    serverController.putRankingName();
		    serverController.updateUserData("이름 변경:" + name);
		    
		    String text = mainController.resources.getString(R.string.setting_name_change_complete);
		    menuController.showMessage(text);
		  }
		  catch (NetworkError ne)
		  {
		    menuController.showNetworkError(true, ne.getMessage());
		  }
		  hideEditName();
	}
	
	public boolean isEditing()
	{
		return nameBack.visible;
	}
	
	/**
	 * Clears nameBack and shows the name view, then on the handler empties the field and makes the
	 * layout visible (0 is View.VISIBLE). It also focuses the field and opens the soft keyboard
	 * with flag 2, SHOW_FORCED.
	 */
	public void showEditName(){
		nameBack.setText("", 30, Color.parseColor("#b75411"));
		settingMenu.showNameView(true);
		activity.handler.post(new Runnable() {
			@Override
			public void run(){
				editName.setText("");
				editNameLayout.setVisibility(0);
				editName.requestFocus();
				InputMethodManager imm = (InputMethodManager)activity.getSystemService("input_method");
				imm.showSoftInput(editName, 2);
			}
		});
	}

	public void hideEditName(){
		settingMenu.showNameView(false);
		activity.handler.post(new Runnable() {
			@Override
			public void run(){
				// The layout is set to GONE (8) and the keyboard closed only when a child of the
				// layout holds focus; otherwise the layout stays as it is.
				View focusedChild = editNameLayout.getFocusedChild();
				if (focusedChild != null)
				{
					editNameLayout.setVisibility(8);
					
					InputMethodManager imm = (InputMethodManager)activity.getSystemService("input_method");
					imm.hideSoftInputFromWindow(focusedChild.getWindowToken(), 0);
					activity.hideSystemUI();
				}
			}
		});
	}
	
	/**
	 * Returns true when the name is acceptable. Null, empty, or containing anything outside ASCII
	 * letters, digits, Hangul syllables and ㄱ-ㅎ gives false, and so does containing any
	 * exceptionNames entry as a substring.
	 */
	public boolean checkWrongWord(String name) {
		  ArrayList<String> exceptionNames = Define.exceptionNames;
		  
		  boolean is_return = false;
		  if (name == null)
		  {
		    return is_return;
		  }
		  String newName = name.replace(" ", "");
		  if (!Pattern.matches("^[a-zA-Z가-힣ㄱ-ㅎ0-9]*$", newName)) {
		    return is_return;
		  }
		  is_return = true;
		  if (newName.length() == 0) {
		    is_return = false;
		  }
		  for (int i = 0; i < exceptionNames.size(); i++) {
		    if (newName.contains((String)exceptionNames.get(i)))
		    {
		      is_return = false;
		      break;
		    }
		  }
		  for (int i = 0; i < Define.exceptionNameContains.size(); i++)
		  {
		    // An entry rejects the name when every one of its characters occurs somewhere in the
		    // name, in any order; the entry "ab" rejects "bxa".
		    String exceptionContain = Define.exceptionNameContains.get(i);
		    // an empty entry never matches
		    boolean containAll = !exceptionContain.isEmpty();
		    for (int j = 0; j < exceptionContain.length(); j++)
		    {
		      if (!newName.contains(String.valueOf(exceptionContain.charAt(j))))
		      {
		        containAll = false;
		        break;
		      }
		    }
		    if (containAll)
		    {
		      is_return = false;
		      break;
		    }
		  }
		  return is_return;
	}
}
