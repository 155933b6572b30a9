/*
 * Connects the payment menus to the Google Play In-app Billing service (API version 3) through its
 * binder interface. init binds the service, and once it connects, requestItemList is queued to
 * fill priceMap and each design's displayPrice. buyItem opens the Play purchase screen for one
 * item, storing it in curItem and setting paymentProcessing. onActivityResult checks the returned
 * token and order id, reports suspect results to the server, and passes valid ones to
 * onSuccessPayment, which consumes them on the event queue. Server logs and owned-item checks are
 * posted as Act or MyRunnable objects that carry their arguments as tags.
 */
package zennodex.atv.eldorado2.menu.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import zennodex.atv.eldorado2.menu.charge.PaymentDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIabHelper {

    public MainController mainController;
    public ServerController serverController;
	public Activity activity;
	public Context context;
    
    String packageName;
    
    public static String ITEM_ID_LIST = "rubyList";
	
    public static final int RC_IAB_BUY_OK = 2201;
    public static String TAG = "MyIabHelper";
    
    
    //서비스가 바인드 되면 아이템 아이디 리스트를 넣어서 호출을 하면 구글서버로 부터 가격, 아이템 이름 등이 넘어온다.
 	public IInAppBillingService mService;
     /**
      * Kept so that destroy can unbind the same connection that init bound.
      */
     public ServiceConnection mServiceConn;
   
     //구글서버로 부터 얻은 가격을 매핑할때 사용되는 맵
     public HashMap<String, String> priceMap;
     
     public MyIabHelper(MainController mainController)
     {
    	 this.mainController = mainController;
    	 this.activity = mainController.activity;
    	 this.context = this.activity.getApplicationContext();
    	 priceMap = new HashMap<String, String>();
     }
     
     //초기화
     public void init()
     {
         // init must run before any billing call, since packageName and serverController are set
         // only here.
         this.packageName = activity.getPackageName();
    	 serverController = mainController.serverController;


    	 mServiceConn = new ServiceConnection()
   	 	{
   	 		@Override
   	 		public void onServiceDisconnected(ComponentName name)
   	 		{
   	 			// destroy checks this field, so after a disconnect it skips unbinding.
   	 			mService = null;
   	 		}
   
   	 		@Override
   	 		public void onServiceConnected(ComponentName name, IBinder service)
   	 		{
				Log.e(TAG, "onServiceConnected");
   	 			mService = IInAppBillingService.Stub.asInterface(service);

   	 			//서비스 바인드가 될때, 데이터아이템 리스트를 넣으면 구글서버로 부터 구글마켓에 기재된 가격, 이름 등을 가져온다.
				Act act = new Act()
				{
					@Override
					public void run()
					{
						super.run();
						requestItemList();
					}
				};
				// The price request is not made inside the binder callback; it is posted to the
				// menu controller's event queue and runs from there.
				mainController.menuController.addEvent(act);
   	 		}
   	 	};
   	 	
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package limits the bind to the Play Store app's billing service.
		serviceIntent.setPackage("com.android.vending");
		context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

     }


	 //구글서버에 가격을 요청한다.
	 public void requestItemList()
	 {
		 Log.e(TAG, "requestItemList");
		 ArrayList<String> skuList = new ArrayList<>();
		 // SKU ids are collected from every regular payment design, then from the event, pass and
		 // auto designs, then from every package design.
		 int len = Define.paymentDesigns.size();

		 for(int i=0; i<len; i++)
		 {
			 PaymentDesign paymentDesign = Define.paymentDesigns.get(i);
			 skuList.add(paymentDesign.id);
		 }

		 //이벤트
		 skuList.add(Define.eventPaymentRe.id);

		 skuList.add(Define.passDesign.id);
		 skuList.add(Define.autoDesign.id);



		 //패키지
		 len = Define.packageDesignList.size();
		 for(int i=0; i<len; i++)
		 {
			 skuList.add(Define.packageDesignList.get(i).id);
		 }


		 //itemId가 저장된 리스트를 products라는 이름으로 포장.
		 Bundle products = new Bundle();
		 products.putStringArrayList("ITEM_ID_LIST", skuList);


		 //구글플레이에 상품리스트 요청후 응답을 얻는데 응답객체 수신(skuDetails)
		 Bundle skuDetails;
		 try
		 {
			 // This uses API version 3 and type "inapp". A RESPONSE_CODE of 0 means success; any
			 // other code leaves priceMap and every displayPrice untouched.
			 skuDetails = mService.getSkuDetails(3, packageName, "inapp", products);
			 int response = skuDetails.getInt("RESPONSE_CODE");
			 if (response == 0)
			 {
				 //응답객체에서 상품정보를 받는다.
				 ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

				 //응답객체 파싱
				 for (String thisResponse : responseList)
				 {
					 JSONObject object = null;
					 try
					 {
						 //response를 json 객체로 변경
						 object = new JSONObject(thisResponse);

						 //productId, 가격 추출
						 String productId = object.getString("productId");
						 String price = object.getString("price");

						 // A detail entry that fails to parse is skipped, and the other entries
						 // still fill the map.
						 priceMap.put(productId, price);
					 } catch (JSONException e)
					 {
						 e.printStackTrace();
					 }
				 }



				 len = Define.paymentDesigns.size();
				 for(int i=0; i<len; i++)
				 {
					 PaymentDesign paymentDesign = Define.paymentDesigns.get(i);
					 // Only empty prices are filled, so a displayPrice already set is kept. An id
					 // that Play did not return leaves displayPrice null, because the map lookup
					 // yields null.
					 if(paymentDesign.displayPrice == null)
					 {
						 paymentDesign.displayPrice = priceMap.get(paymentDesign.id);
					 }
				 }

				 if(Define.passDesign.displayPrice == null)
				 {
					 Define.passDesign.displayPrice = priceMap.get(Define.passDesign.id);
				 }

				 if(Define.autoDesign.displayPrice == null)
				 {
					 Define.autoDesign.displayPrice = priceMap.get(Define.autoDesign.id);
				 }


				 //이벤트
				 if(Define.eventPaymentRe.displayPrice == null)
				 {
					 Define.eventPaymentRe.displayPrice = priceMap.get(Define.eventPaymentRe.id);
				 }


				 //패키지
				 len = Define.packageDesignList.size();
				 for(int i=0; i<len; i++)
				 {
					 PaymentDesign paymentDesign = Define.packageDesignList.get(i);
					 if(paymentDesign.displayPrice == null)
					 {
						 paymentDesign.displayPrice = priceMap.get(paymentDesign.id);
					 }
				 }

				 for(int i = 0; i< Define.paymentDesigns.size(); i++)
				 {
					 PaymentDesign paymentDesign = Define.paymentDesigns.get(i);
					 // Each regular payment design is probed for a buy intent as soon as prices
					 // load.
					 checkFailPayment(paymentDesign);
				 }
			 }

			 Log.e(TAG, "priceMap:"+priceMap.size());
		 } catch (RemoteException e)
		 {
			 e.printStackTrace();
		 }
	 }


    //결제 실패 발견.
    public void checkFailPayment(PaymentDesign paymentDesign)
    {
    	try {
			// The user's id is passed as the developer payload. A null BUY_INTENT is only logged
			// here, and no state changes.
			Bundle buyIntentBundle = mService.getBuyIntent(3, packageName,
			paymentDesign.id, "inapp", ServerController.userInfo.id);

			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			if(pendingIntent == null)
			{
				Log.i(TAG, "결제 실패 발견"+paymentDesign.id);
			}	
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }

    //서버 로그에 기록한다.
	public void sendServerLog(String log)
	{
		// The log line travels as the "log" tag and is sent by updateUserData when mainController
		// runs the event; a NetworkError is only printed.
		Act act = new Act()
		{
			@Override
			public void run()
			{
				super.run();
				String log = (String)getTag("log");
				try {
					mainController.serverController.updateUserData(log);
				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}
		};
		act.putTag("log", log);
		mainController.addEvent(act);
	}
	

    /**
     * Holds the item of the purchase in progress. buyItem sets it and onActivityResult reads it.
     * It is cleared on cancel, on a parse failure, after consumption and in destroy.
     */
    private PaymentDesign curItem;
    public void setCurItem(PaymentDesign curItem)
    {
    	this.curItem = curItem;
    }
	
    //현재 진행중인 결제여부. 
    public boolean paymentProcessing;
    public void buyItem(PaymentDesign curItem)
    {
    	// A second call while a purchase is open is dropped. The flag is cleared when the buy
    	// intent cannot be obtained or launched, and at the end of onActivityResult.
    	if (paymentProcessing)
		{
    		Log.e(TAG, "결제 진행 중입니다.");
    		return;
		}

    	paymentProcessing = true;

    	setCurItem(curItem);

        try
        {
            //구글쪽에 해당 sku(상품)에 매핑된 purchaseIntent를 요청한다.
            Bundle buyIntentBundle = mService.getBuyIntent(3, packageName,
            			   curItem.id, "inapp", ServerController.userInfo.id);


            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            if(pendingIntent != null)
            {
                //성공적으로 받으면 아래 startIntentSenderForResult를 호출하게 됨.
				Log.i(TAG, "pendingIntent 이 존재하여 결제 진행 시작.");
				this.sendServerLog("pendingIntent 이 존재하여 결제 진행 시작.");
                // The result comes back with request code RC_IAB_BUY_OK, which onActivityResult
                // filters on. The three zeros are the flags mask, flags values and extra flags.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                						   RC_IAB_BUY_OK, new Intent(),
                						   Integer.valueOf(0), Integer.valueOf(0),
                						   Integer.valueOf(0));
            }
            else
            {
				Log.i(TAG, "pendingIntent == null ???");
				this.sendServerLog("pendingIntent == null ???");
            	paymentProcessing = false;
                // Without an intent there is no result to wait for, so the flag and the progress
                // pop-up are cleared at once.
                mainController.paymentController.hideProgressPop();
            }
        }
        catch (RemoteException e)
        {
        	e.printStackTrace();


        	paymentProcessing = false;
        }
		catch (IntentSender.SendIntentException e)
		{
			e.printStackTrace();

        	paymentProcessing = false;
		}
    }
    
    //구입한 아이템의 구글플레이 결제관련 정보를 얻어온다.
    public String getPurchaseToken(String purchaseData, String str) {
        // Returns null for null input or for a missing or unparsable key, so callers get null
        // instead of an exception.
        if(purchaseData == null) {
            return null;
        }
        
        String token = null;
        
        try {
            JSONObject jo = new JSONObject(purchaseData);
            token = jo.getString(str);
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
        
        return token;
    }


	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		Log.i(TAG, "onActivityResult requestCode : " + requestCode +", resultCode : " + resultCode);
    	if(requestCode == RC_IAB_BUY_OK)
    	{
            //RESPONSE_CODE
            // 0 : 성공
            // 1 : User가 결제를 취소함.
            // 6 : 서버 문제로 결제 실패 
            // 7 : 사용자가 이미 구입한 아이템을 구매하고자 할때, 하부 내용을 참조
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0); 

            //INAPP_PURCHASE_DATA를 json으로 변경한다.
            //여기서 purchaseToken을 얻는다.
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA"); 
            data.getStringExtra("INAPP_DATA_SIGNATURE");
            // orderId is read before the result code is checked, so both code-7 branches can
            // include it in their log.
            String orderId = getPurchaseToken(purchaseData, "orderId");
            
            //성공시
            if(resultCode == Activity.RESULT_OK)
            {
                try
                {
                    // A JSONException here, from bad or missing purchase data, drops curItem and
                    // closes the pop-up without granting anything.
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId"); 
                    
                    String purchaseToken = getData(purchaseData, "purchaseToken");
                    
                    Log.i(TAG, "You have bought the " + sku + ". Excellent choice, adventurer!");


					//아이템이 이미 존재한다는 코드 발견시(결제 실패 사안)
						if(responseCode == 7)
						{
						// With bConsumeAll set, an already-owned result goes to the server check
						// and the method returns before the token checks; without it, execution
						// falls through to them.
						if (Define.bConsumeAll)
						{
							sendServerLog("결제 실패 발견:" + orderId + ":" + curItem.id);

							checkOwnedItems(mService, curItem);

							mainController.paymentController.hideProgressPop();
							return;
						}
					}

					//인증토큰이 너무 짧으면 해킹 탐지
					if(purchaseToken.length() <= Define.InAppTokenLimit)
					{
						// Reached when the token is no longer than InAppTokenLimit. With a limit
						// of 20, a 20-character token lands here because the test is <=. The cost,
						// the item's ruby amount and the token are reported, and a dialog is shown
						// instead of consuming.
						String contents = "";
						contents+=curItem.cost;
						serverController.updatePaymentHacking(curItem.getRuby(mainController)+"", contents, purchaseToken);

						//해킹
						serverController.updateUserData("토큰 이상 결제 거부"+purchaseToken);
						mainController.showDialog("Detected Hack", "", null, null);
						mainController.paymentController.hideProgressPop();
					}
					//GPA. 를 포함하지 않는다면 해킹 검출.
					else if(!orderId.contains("GPA."))
					{
						// The same report is made for an order id lacking "GPA.". The token test
						// runs first, so each result produces at most one report.
						String contents = "";
						contents+=curItem.cost;
						serverController.updatePaymentHacking(curItem.getRuby(mainController)+"", contents, purchaseToken);

						//해킹
						serverController.updateUserData("해킹 결제"+purchaseToken);
						mainController.showDialog("Detected Hack", "", null, null);
						mainController.paymentController.hideProgressPop();
					}
                    else
                    {
						// Only a result that passes both checks reaches consumption.
						onSuccessPayment(curItem, purchaseData);
                    }
                    
                    
                }
                catch(JSONException e)
                {
                    Log.i(TAG, "Failed to parse purchase data.");
                    e.printStackTrace();

                    curItem = null;

                    mainController.paymentController.hideProgressPop();
                }
				catch (NetworkError networkError)
				{
					// If a server report fails, the error is printed and curItem and the pop-up
					// are left as they are.
					networkError.printStackTrace();
				}
            }
            else //결제 취소 또는 실패
            {
				//아이템이 이미 존재한다는 코드 발견시(결제 실패 사안)
				if(responseCode == 7)
				{
					if (Define.bConsumeAll)
					{
						// Unlike the success branch, this one does not return, so curItem is still
						// cleared below and the pop-up hide call runs a second time.
						sendServerLog("결제 실패 발견:" + orderId + ":" + curItem.id);

						checkOwnedItems(mService, curItem);

						mainController.paymentController.hideProgressPop();
					}
				}

                curItem = null;

                mainController.paymentController.hideProgressPop();
            }
    	}

		// Reached for every request code, except after the early return in the code-7 success
		// branch.
		paymentProcessing = false;
    }

    //최종적으로 구글플레이가 결재에 성공했으므로 소비됬는지 여부를 서버에 체크함.
    public void checkOwnedItems(IInAppBillingService mService, PaymentDesign paymentDesign)
	{
		MyRunnable runnable = new MyRunnable()
		{
			@Override
			public void run()
			{
				super.run();
				// The arguments come from tags set before the thread starts. The local mService
				// hides the field, so the service that was passed in is used.
				IInAppBillingService mService = (IInAppBillingService)getTag("mService");
				PaymentDesign paymentDesign = (PaymentDesign)getTag("paymentDesign");
				mainController.serverController.checkOwnedItems(mService, paymentDesign);
			}
		};
		runnable.putTag("mService", mService);
		runnable.putTag("paymentDesign", paymentDesign);
		// The server check runs on a thread started by serverController, not on the caller's
		// thread.
		mainController.serverController.startThread(runnable);
	}

    public void onSuccessPayment(PaymentDesign paymentDesign, String purchaseData)
    {
    	//success main thread
    	Act act = new Act()
		{
			@Override
			public void run()
			{
				super.run();
				PaymentDesign korDesign = (PaymentDesign)getTag("korDesign");
				String purchaseData = (String)getTag("purchaseData");

				String purchaseToken = getData(purchaseData, "purchaseToken");

				int response;
				try {
					// Consuming by purchase token lets the same in-app item be bought again. A
					// non-zero response is reported to the server as a consume failure.
					response = mService.consumePurchase(3, packageName, purchaseToken);
					Log.i(TAG, "consumePurchase response: " + response+", token : "+purchaseToken);

					if(response != 0)
					{
						mainController.serverController.updateUserData("소비 실패");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				catch (NetworkError networkError)
				{
					networkError.printStackTrace();
				}

				// curItem is cleared even when consumption threw.
				mainController.iabHelper.curItem = null;
			}
		};
		act.putTag("korDesign", paymentDesign);
		act.putTag("purchaseData", purchaseData);
		mainController.addEvent(act);
    }
    //json에서 값 얻어오는 함수
    public String getData(String purchaseData, String key) {
        String token = null;
        try {
            JSONObject jo = new JSONObject(purchaseData);
             token = jo.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }


    public void destroy()
    {
		// Unbinds only while a service is held; once onServiceDisconnected has nulled mService, no
		// unbind is made.
		if (mService != null)
		{
			activity.unbindService(mServiceConn);
			mService = null;
		}

        setCurItem(null);

		paymentProcessing = false;
    }
    
    
    /*--------------------------------------------------------------------------------------------------
     *  구글서버로 부터 얻어오는 부분에 대한 처리.
     *--------------------------------------------------------------------------------------------------*/
    class TaskGetSkuList extends AsyncTask<Void, Void, Void>
    {
    	public String itemName;
    	public String itemPrice;
    	public String beforeRuby;
    	public String afterRuby;
    	
    	public void setData(String itemName, String itemPrice, String beforeRuby, String afterRuby)
    	{
    		this.itemName = itemName;
    		this.itemPrice = itemPrice;
    		this.beforeRuby = beforeRuby;
    		this.afterRuby = afterRuby;
    	}
    	
    	@Override
    	protected Void doInBackground(Void... params)
    	{
    		// Runs requestItemList on AsyncTask's background thread; onPostExecute does nothing
    		// afterwards.
    		requestItemList();
    		
    		return null;
    	}
    	
		@Override
		protected void onPostExecute(Void result)
		{
		}
    }

}
