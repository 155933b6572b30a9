/*
 * Plays a looping loading animation over a dimmed backdrop, with a row of dots that cycles one
 * dark dot and a caption image. One init overload fills a frame array, either from a horizontal
 * sprite sheet or from a character's "move" images, and lays out the views. start then runs a
 * background thread that posts a frame change to the UI thread at a fixed delay. stop and hideView
 * only hide the views and end the loop. destroyLoading waits for the thread under a shared lock
 * and then recycles every bitmap, so it should come last.
 */
package zennodex.rgui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.BitmapHandler;

import java.util.ArrayList;

public class LoadingView {
	
	public Activity activity = null;
	
	public Bitmap[] bitmapArr;
	public Bitmap curBitmap;
	public int imgMax = 0;
	public ImageView imageView;
	public int width;
	public int height;
	/**
	 * Null means no animation is running; start and stop use it as the guard.
	 */
	FrameThread frameThread;
	/**
	 * Milliseconds the thread sleeps between frame posts.
	 */
	public int DELAY_LOADING;
	public static final Object CS_IMG_UPDATE = new Object();
	/**
	 * The frame thread holds this lock for its entire loop, so destroyLoading can only enter after
	 * the loop has ended.
	 */
	public static final Object CS_LOADING_DESTROY = new Object();
	RelativeLayout container;
	RelativeLayout frameImg;
	FrameLayout backDim;
	
	/**
	 * Vertical base offset shared by the layout math: -20 gives a frame bottom margin of -60, a
	 * dot-row top margin of 80 and a caption top margin of 45, all before scaling.
	 */
	public float opY = -20.0f;
	
	ArrayList<ImageView> pointList;
	public LinearLayout framePoint;
	public Bitmap bPoint;
	public Bitmap bPointBlack;
	public Bitmap bText;
	public int pointMax = 5;
	public ImageView imgText;
	
	public LoadingView( Activity activity ) {
		this.activity = activity;
	}
	
	class FrameThread extends Thread {
		public boolean bStart = false;
		public int cnt = 0;
		public int pointCnt = 0;
		public int pointDelay = 1;
		public int pointIDX = 0;
		
		/**
		 * Each pass posts one frame change and sleeps, so cnt and the dot counters are only
		 * touched on the UI thread. With imgMax 4 the frames shown are 0,1,2,3,0,…
		 */
		public void run() {
			synchronized( CS_LOADING_DESTROY ) {
				while ( bStart ) {
					imageView.post(new Runnable() {
						public void run() {
							// Stops drawing once destroyImage has cleared the array.
							if ( bitmapArr == null ) return;
							curBitmap = bitmapArr[cnt];
							imageView.setImageBitmap( curBitmap );
							cnt++;
							if ( cnt >= imgMax ) {
								cnt = 0;
							}
							updatePoint();
						}
					});
					try {
						sleep( DELAY_LOADING );
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * With pointDelay 1 the dark dot moves only on every second frame: the first call raises
		 * pointCnt from 0 to 1 and returns, and the next call resets it and advances. All dots are
		 * first reset to the light bitmap, then the one at pointIDX is darkened, wrapping after
		 * pointMax.
		 */
		public void updatePoint() {
			if ( pointList == null ) return;
			if ( pointCnt < pointDelay ) {
				pointCnt++;
				return;
			} else {
				pointCnt = 0;
			}
			
			for ( int i=0 ; i<pointMax ; i++ ) {
				ImageView imgPoint = pointList.get(i);
				imgPoint.setImageBitmap(bPoint);
			}
			ImageView imgPoint = pointList.get(pointIDX);
			imgPoint.setImageBitmap(bPointBlack);
			
			pointIDX++;
			if ( pointIDX >= pointMax ) {
				pointIDX = 0;
			}
		}
	}
	
	/**
	 * Expects imgCnt to be positive, because loadImage divides the sheet width by it.
	 */
	public void init( String fullPath, int imgCnt , int width, int height, int duration ) {
		this.width = width;
		this.height = height;
		this.imgMax = imgCnt;
		this.DELAY_LOADING = duration;
		bitmapArr = new Bitmap[imgCnt];
		
		imageView = (ImageView)activity.findViewById(R.id.img_char);
		
		loadImage( fullPath );
		
		MyRunnable runnable = new MyRunnable() {
			@Override
			public void run() {
				int w = (int)getTag( "width" );
				int h = (int)getTag( "height" );
				LayoutParams l = new LayoutParams(w, h);
				imageView.setLayoutParams(l);
			}
		};
		runnable.putTag( "width", width );
		runnable.putTag( "height", height );
		imageView.post( runnable );
		
		// frame
		frameImg = (RelativeLayout)activity.findViewById( R.id.frame_img );
		// Centers the frame in its parent, undoing the placement the design overload sets.
		frameImg.post(new Runnable() {
			public void run() {
				LayoutParams loading = (LayoutParams)frameImg.getLayoutParams();
				loading.removeRule( RelativeLayout.ABOVE );
				loading.removeRule( RelativeLayout.CENTER_HORIZONTAL );
				loading.addRule( RelativeLayout.CENTER_IN_PARENT );
			}
		});
		
		backDim = (FrameLayout)activity.findViewById( R.id.back_loading );
		
		createPoint();
	}
	
	public void init( CharDesign design, int width, int height, int duration ) {
		this.width = width;
		this.height = height;
		this.DELAY_LOADING = duration;
		
		imageView = (ImageView)activity.findViewById( R.id.img_char );
		
		loadImage( design );
		
		// A nonzero loadingViewAddX replaces the centerGapX offset; both are scaled horizontally.
		int leftMargin = (int)( design.centerGapX * Define.scaleX );
		if ( design.loadingViewAddX != 0 ) {
			leftMargin = (int)( design.loadingViewAddX * Define.scaleX );
		}
		
		int topMargin = (int)( design.centerGapY * Define.scaleY );
		
		// The margins are passed through tags and read back when the runnable executes on the UI
		// thread.
		MyRunnable runnable = new MyRunnable() {
			public void run() {
				int w = (int)getTag( "width" );
				int h = (int)getTag( "height" );
				int leftMargin = (int)getTag( "leftMargin" );
				int topMargin = (int)getTag( "topMargin" );
				LayoutParams l = new LayoutParams(w, h);
				l.setMargins( leftMargin, topMargin, 0, 0 );
				imageView.setLayoutParams(l);
			}
		};
		runnable.putTag( "width", width );
		runnable.putTag( "height", height );
		runnable.putTag( "leftMargin", leftMargin );
		runnable.putTag( "topMargin", topMargin );
		imageView.post( runnable );
		
		// frame
		frameImg = (RelativeLayout)activity.findViewById( R.id.frame_img );
		// Places the frame above the center spacer and centers it horizontally, the reverse of the
		// sprite-sheet overload.
		frameImg.post(new Runnable() {
			public void run() {
				LayoutParams loading = (LayoutParams)frameImg.getLayoutParams();
				loading.addRule( RelativeLayout.ABOVE, R.id.space_center );
				loading.addRule( RelativeLayout.CENTER_HORIZONTAL );
				loading.removeRule( RelativeLayout.CENTER_IN_PARENT );
			}
		});
		
		LayoutParams l = (LayoutParams)frameImg.getLayoutParams();
		// With opY -20 this gives a bottom margin of -60 scaled units.
		l.setMargins( 0, 0, 0, (int)( (-(opY+80)) * Define.scaleY) );
		
		backDim = (FrameLayout)activity.findViewById( R.id.back_loading );
		
		createPoint();
	}
	
	/**
	 * Uses the first pointMax children of the point container as dots, each 10×10 scaled units
	 * with a 5-unit end margin. Each dot's size and light bitmap are applied by a posted runnable.
	 * The list keeps the order that updatePoint indexes.
	 */
	public void createPoint() {
		pointList = new ArrayList<ImageView>();
		
		bPoint = BitmapHandler.getAssetImage( activity, "image/loading/loading_point.png" );
		bPointBlack = BitmapHandler.getAssetImage( activity, "image/loading/loading_point_black.png" );
		bText = BitmapHandler.getAssetImage( activity, "image/loading/loading_text.png" );
		
		framePoint = (LinearLayout)activity.findViewById( R.id.container_point );
		LayoutParams ll = (LayoutParams)framePoint.getLayoutParams();
		ll.setMargins( 0, (int)((opY+100)*Define.scaleY), 0, 0 );
		
		int w = (int)( 10 * Define.scaleX );
		int h = (int)( 10 * Define.scaleY );
		
		for ( int i=0 ; i<pointMax ; i++ ) {
			ImageView imgPoint = (ImageView)framePoint.getChildAt(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( w, h );
			params.setMarginEnd( (int)(5 * Define.scaleX) );
			MyRunnable runnable = new MyRunnable() {
				public void run() {
					ImageView null_pointer = (ImageView)getTag( "imgPoint" );
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getTag("pointParam");
					null_pointer.setLayoutParams( params );
					null_pointer.setImageBitmap( bPoint );
					null_pointer.setVisibility( View.VISIBLE );
				}
			};
			runnable.putTag( "imgPoint", imgPoint );
			runnable.putTag( "pointParam", params );
			// The view is added to the list immediately, before its posted setup runs.
			imgPoint.post( runnable );

			pointList.add(imgPoint);
		}
		
		imgText = (ImageView)activity.findViewById( R.id.img_loading_text );
		LayoutParams lText = (LayoutParams)imgText.getLayoutParams();
		MyRunnable runnableText = new MyRunnable() {
			public void run() {
				ImageView null_pointer = (ImageView)getTag( "imgText" );
				null_pointer.setImageBitmap( bText );
			}
		};
		// The caption is sized to 80×40 scaled units and placed 45 scaled units down with the
		// default opY.
		lText.width = (int)( 80 * Define.scaleX );
		lText.height = (int)( 40 * Define.scaleY );
		lText.setMargins( 0, (int)((opY+65)*Define.scaleY), 0, 0 );
		runnableText.putTag( "imgText", imgText );
		imgText.post( runnableText );
	}
	
	/**
	 * Cuts the sheet into bitmapArr.length side-by-side frames of equal width. An 800-pixel sheet
	 * with imgMax 8 gives 100-pixel frames starting at x = i*100. Any remainder from the integer
	 * division is dropped at the right edge.
	 */
	public void loadImage( final String fullPath) {
		Bitmap bitmap = BitmapHandler.getAssetImage( activity, fullPath );
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();

		int cropWidth = imageWidth / imgMax;
		for ( int i=0 ; i<bitmapArr.length ; i++ ) {
			Bitmap cropBitmap = Bitmap.createBitmap(
					bitmap
					,i*cropWidth
					, 0
					, cropWidth
					, imageHeight );
			bitmapArr[i] = cropBitmap;
		}
		curBitmap = bitmapArr[0];
		// The source sheet is freed once all frames are cut from it, unless a frame is the sheet itself.
		if ( curBitmap != bitmap ) bitmap.recycle();
	}
	
	/**
	 * Keeps only names containing "move", orders them with the character resource manager, and
	 * loads each one from the character's image folder. The frame count comes from the filtered
	 * list.
	 */
	public void loadImage( CharDesign design ) {
		String[] strArr = TextureManager.charMap.get( design.filename );
		ArrayList<String> imgNameArr = new ArrayList<String>();
		for ( int i=0 ; i<strArr.length ; i++ ) {
			String name = strArr[i];
			if ( name.contains( "move" ) ) {
				imgNameArr.add(name);
			}
		}
		
		String[] sortedNameArr = ((MainActivity)activity).glSurfaceView.mRenderer.mainController.menuController.charResManager.sortImages( imgNameArr, "move" );
		
		imgMax = imgNameArr.size();
		bitmapArr = new Bitmap[imgMax];
		
		for ( int i=0 ; i<sortedNameArr.length ; i++ ) {
			String name = sortedNameArr[i];
			Bitmap b = BitmapHandler.getAssetImage( activity, "image/char/" + design.filename + "/" + name );
			bitmapArr[i] = b;
		}
		
		curBitmap = bitmapArr[0];
	}
	
	/**
	 * True from start until stop or destroyLoading clears the thread reference.
	 */
	public boolean isLoading() {
		if ( frameThread == null ) return false;
		return true;
	}
	
	/**
	 * A second call while a thread exists does nothing, so there is never more than one frame
	 * thread.
	 */
	public void start() {
		if ( frameThread != null ) return;
		frameThread = new FrameThread();
		showView();
		frameThread.bStart = true;
		frameThread.start();
	}
	
	/**
	 * Ends the loop without waiting: the thread finishes after its current sleep, and its bitmaps
	 * are kept for a later start.
	 */
	public void stop() {
		if ( frameThread == null ) return;
		hideView();
		frameThread.bStart = false;
		frameThread = null;
	}
	
	/**
	 * Unlike isLoading, also checks the thread's run flag.
	 */
	public boolean isRunning() {
		if ( frameThread == null ) return false;
		if ( frameThread.bStart == false ) return false;
		return true;
	}
	
	public void showView() {
		imageView.post( new MyRunnable() {
			public void run() {
				backDim.setVisibility( View.VISIBLE );
				imageView.setVisibility( View.VISIBLE );
				
				if ( framePoint != null ) framePoint.setVisibility( View.VISIBLE );
				if ( imgText != null ) imgText.setVisibility( View.VISIBLE );
			}
		});
	}
	
	public void hideView() {
		imageView.post( new MyRunnable() {
			public void run() {
				backDim.setVisibility( View.GONE );
				imageView.setVisibility( View.GONE );
				
				if ( framePoint != null ) framePoint.setVisibility( View.GONE );
				if ( imgText != null ) imgText.setVisibility( View.GONE );
			}
		});
	}
	
	public void destroyLoading() {
		// The flag is cleared before taking the lock, because the frame thread holds
		// CS_LOADING_DESTROY until its loop sees bStart false. Waiting on the lock first would
		// block forever.
		FrameThread running = frameThread;
		if ( running != null ) running.bStart = false;
		synchronized( CS_LOADING_DESTROY ) {
			if ( frameThread == null ) {
				destroyImage();
				return;
			}
			
			frameThread.bStart = false;
			try {
				// Waits for the thread to leave run, so no posted frame step is queued after this
				// point. On interruption the reference is dropped and destroyImage is skipped.
				frameThread.join();
				frameThread = null;
				destroyImage();
			} catch (InterruptedException e) {
				e.printStackTrace();
				frameThread = null;
			}
			imageView.post( new Runnable() {
				public void run() {
					imageView.setVisibility( View.GONE );
					for ( int i=0 ; i<pointMax ; i++ ) {
						pointList.get(i).setVisibility( View.GONE );
					}
				}
			});
		}
	}
	
	/**
	 * Recycles the animation frames and the dot and caption bitmaps and nulls them, so a running
	 * frame step stops at its null check. Each bitmap field is checked for null, so the dot and
	 * caption parts tolerate a repeated call.
	 */
	public void destroyImage() {
		if ( bitmapArr != null ) {
			for ( int i=0 ; i<bitmapArr.length ; i++ ) {
				bitmapArr[i].recycle();
				bitmapArr[i] = null;
			}
			bitmapArr = null;
		}
		if ( bPoint != null ) {
			bPoint.recycle();
			bPoint = null;
		}
		if ( bPointBlack != null ) {
			bPointBlack.recycle();
			bPointBlack = null;
		}
		if ( bText != null ) {
			bText.recycle();
			bText = null;
		}
	}
}
