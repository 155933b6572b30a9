/*
 * Handles Google sign-in and the server account lookup that leads into the game. init must run
 * first: it caches the controller's services, sets up the login button, policy text and id label,
 * and gets FirebaseAuth. login starts the Google sign-in activity, and onActivityResult takes the
 * RC_SIGN_IN result. A successful result is exchanged for a Firebase credential, and on success
 * startGame queues a renderer Act that runs checkId. checkId asks the server for a user id by mail
 * and calls startNew or startOld. Those load or create the user, start the controller's game, save
 * identifiers and subscribe to messaging topics. Failures are reported to the server by updateLog
 * on a new thread.
 */
package zennodex.atv.eldorado2.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.R;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.AbnormalData;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;

public class AccountHandler {
    public MainController mainController;
    public MainActivity activity;
    public SignInButton loginBtn;
    public RelativeLayout containerLogin;
    public TextView tvLocalId;
    public TextView tvLoginPolicy;
    public ServerController serverController;
    /**
     * A new client is built with fresh options on every login call.
     */
    GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;
    public boolean bTvAuto;
    public String mail;
    public String gmail;
    public Context context;
    public FileHandler fileHandler;
    public AccountHandler(MainController p_controller){
        mainController = p_controller;
    }

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results with any
     * other code.
     */
    public static final int RC_SIGN_IN = 9001;
    public static String TAG = "GoogleAccountHandler";
    /**
     * Set true by the first successful Firebase sign-in so later completions are ignored; cleared
     * again on failure and in destroy.
     */
    boolean bCheckId;
    public void init(){
        setMail(null);
        bCheckId = false;
        serverController = mainController.serverController;
        context = mainController.context;
        fileHandler = mainController.fileHandler;
        activity = mainController.activity;
        containerLogin = activity.findViewById(R.id.container_google_login);
        tvLoginPolicy = containerLogin.findViewById(R.id.tv_login_policy);
        // View changes are posted to each view's queue instead of being applied directly inside
        // init.
        tvLoginPolicy.post(new Runnable() {
            @Override
            public void run() {
                tvLoginPolicy.setText(R.string.login_policy);
            }
        });
        tvLoginPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Define.policyUrl in an external viewer and then records the visit on the
                // server; a NetworkError is only printed, and the link stays open.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Define.policyUrl));
                activity.startActivity(intent);
                try {
                    serverController.updateUserData("개인정보처리 확인");
                } catch (NetworkError networkError) {
                    networkError.printStackTrace();
                }
            }
        });
        loginBtn = (SignInButton) activity.findViewById(R.id.sign_in_button);
        loginBtn.post(new Runnable() {
            @Override
            public void run() {
                loginBtn.setSize(SignInButton.SIZE_WIDE);
                loginBtn.setColorScheme(SignInButton.COLOR_DARK);
            }
        });

        tvLocalId = (TextView) activity.findViewById(R.id.login_id);
        tvLocalId.post(new Runnable() {
            @Override
            public void run() {
                // Sizes scale with the screen: for example, scaleX 1.5 gives 39 px text and a 15
                // px left margin.
                tvLocalId.setTextSize(TypedValue.COMPLEX_UNIT_PX, Define.scaleX * 26f);
                tvLocalId.setTextColor(Color.BLACK);
                RelativeLayout.LayoutParams localIdParams = (RelativeLayout.LayoutParams)tvLocalId.getLayoutParams();
                localIdParams.setMargins((int)(Define.scaleX * 10f), 0, 0,(int)(Define.scaleY * 10f));
                tvLocalId.setLayoutParams(localIdParams);
            }
        });

// Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    public void checkLogin()
    {
        login();
    }

    public void updateLog(final String p_log)
    {
        // Sends the log from a new thread so the server call does not block the caller; a missing
        // or empty saved id is sent as the literal "null".
        MyRunnable myRunnable = new MyRunnable(){
            @Override
            public void run() {
                String id = fileHandler.loadValue(FileHandler.PATH_ID);
                if(id == null || id.isEmpty())
                    id = "null";
                String log = (String)getTag("log");
                mainController.serverController.putError(log, id, Define.deviceInfo.toString());
            }
        };
        myRunnable.putTag("log",p_log);
        Thread t = new Thread(myRunnable);
        t.start();
    }

    public void login(){
        // The progress dialog stays up and the button hidden until a result arrives; both failure
        // paths make the button visible again and hide the dialog.
        mainController.showProgressDialog();
        loginBtn.post(new Runnable() {
            @Override
            public void run() {
                loginBtn.setVisibility(View.GONE);
            }
        });
        // The ID token for Define.webClientId is requested because firebaseAuthWithGoogle builds
        // its credential from it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Define.webClientId)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void logout()
    {
        FirebaseAuth.getInstance().signOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RC_SIGN_IN)
        {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try
            {
                // getResult throws ApiException when sign-in failed, which sends control to the
                // catch block.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            }
            catch (ApiException e)
            {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e);
                String errorText = Log.getStackTraceString(e);
                // When the stack trace text contains 12500, the login_update_google_service
                // message is also shown; the error is logged in every case.
                if(errorText.contains("12500"))
                {
                    activity.showToast(R.string.login_update_google_service);
                }

                updateLog(errorText);
                // The button is looked up again if it is null, so the posted runnable below has a
                // view to act on.
                if(loginBtn == null)
                    loginBtn = (SignInButton) activity.findViewById(R.id.sign_in_button);
                loginBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        loginBtn.setVisibility(View.VISIBLE);
                    }
                });
                // Hidden here only on Google failure; on success the dialog stays up until the
                // Firebase sign-in completes.
                mainController.hideProgressDialog();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct)
    {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // Only the ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // The listener is bound to the activity, and Play services tasks remove such listeners
        // when that activity stops.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>()
                {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task)
                    {
                        // A completion arriving after an earlier success is only logged and
                        // returns before the progress dialog is hidden.
                        if(bCheckId)
                        {
                            updateLog("bCheckId:"+bCheckId);
                            return;
                        }else if (task.isSuccessful())
                        {
                            bCheckId = true;
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            // Read from the Firebase current user, which is set once sign-in
                            // succeeds.
                            String mail = mAuth.getCurrentUser().getEmail();
                            startGame(mail);
                            loginBtn.post(new Runnable() {
                                @Override
                                public void run() {
                                    loginBtn.setVisibility(View.GONE);
                                }
                            });

                        } else
                        {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            String errorText = Log.getStackTraceString(task.getException());
                            Snackbar.make(activity.findViewById(R.id.container_main), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                            bCheckId = false;
                            updateLog("Authentication Failed:"+errorText);
                            loginBtn.post(new Runnable() {
                                @Override
                                public void run() {
                                    loginBtn.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // Reached on both success and failure, but not on the early bCheckId
                        // return.
                        mainController.hideProgressDialog();
                    }
                });
    }

    public void startGame(String gmail)
    {
        setMail(gmail);
        // The account lookup is queued on the renderer as an Act rather than run here; the mail
        // travels in the "email" tag.
        Act checkIdAct = new Act()
        {
            @Override
            public void run() {
                super.run();
                String mail = (String)getTag("email");
                checkId(mail);
            }
        };
        checkIdAct.putTag("email", gmail);
        mainController.activity.glSurfaceView.mRenderer.addAct(checkIdAct);
    }

    public void setAutoEnable(boolean p_auto)
    {
        bTvAuto = p_auto;
        // Disabling also clears the auto flag in the server's loaded user info, if any; enabling
        // only changes the local flag.
        if(!p_auto)
        {
            if(serverController.userInfo != null)
                serverController.userInfo.data01.setAuto(false);
        }
    }

    public boolean getAutoEnable()
    {
        return bTvAuto;
    }

    public void checkId(String p_mail)
    {
        ServerController sc = mainController.serverController;
        try {
            String id = sc.requestUserIdFromMail(p_mail);
            UserInfo userInfo = sc.createUserInfo();
            // A null id or one containing "error" becomes a NetworkError. "no" means the mail is
            // not registered: a saved device id links the mail to that user, otherwise a new user
            // is created. Any other value is taken as the existing user's id.
            if(id == null || id.contains("error"))
            {
                Log.e(TAG, "network error : ");
                throw new NetworkError("checkId");
            }else if(id.equals("no")) {//서버에 등록되어있지 않은 계정임
                String deviceId = fileHandler.loadValue(FileHandler.PATH_ID);
                if(deviceId != null && !deviceId.isEmpty())//이전 사용자
                {
                    // The mail is linked to the saved id before startOld loads that user's data.
                    sc.putMailUser(deviceId, p_mail);//바꿔치기
                    startOld(deviceId, userInfo, p_mail);
                    sc.updateUserData("구글 계정 연동");
                }else {//진짜 뉴비
                    startNew(p_mail, userInfo);
                }
            }else{//메일로 등록된 사용자
                startOld(id, userInfo, p_mail);
            }
        }catch (NetworkError e)
        {
            // Both exception types end in showNetworkError(true, …), with the exception message or
            // "abnormalData" as the text.
            mainController.showNetworkError(true, e.getMessage());
        } catch (AbnormalData e1) {
            mainController.showNetworkError(true, "abnormalData");
        }
    }

    public void startNew(String p_mail, UserInfo p_userInfo) throws NetworkError {
        serverController.insertNewUser(p_mail);
        mainController.startGame(p_userInfo);
        // Reads serverController.userInfo, so it must be non-null after insertNewUser and
        // startGame.
        serverController.updateRunCount(serverController.userInfo.id, serverController.userInfo.name, Define.versionName, serverController.userInfo.phoneNum);
    }

    public void startOld(String p_id, UserInfo p_userInfo, String p_mail) throws NetworkError, AbnormalData {
        // Fills the given user info from the server's data and ad id, and stores the login mail in
        // addr.
        p_userInfo.setData(serverController.requestUserData(p_id), serverController.getAdID());
        p_userInfo.addr = p_mail;
        mainController.accountHandler.setAutoEnable(serverController.getAutoEnable(p_userInfo.id));//tv auto 관련
        mainController.serverController.updateRunCount(p_userInfo.id, p_userInfo.name, Define.versionName, p_userInfo.phoneNum);
        mainController.startGame(p_userInfo);
        // Saving the id and mail lets a later checkId for an unregistered mail find this device's
        // user.
        mainController.fileHandler.saveValue(FileHandler.PATH_ID, p_id);
        mainController.fileHandler.saveValue(FileHandler.PATH_MAIL, p_mail);
        // false selects the MOBILE topic instead of TV.
        mainController.accountHandler.setFCM(p_id, false);//FCM:토픽 구독
        tvLocalId.post(new Runnable() {
            @Override
            public void run() {
                tvLocalId.setVisibility(View.GONE);
            }
        });
    }

    public void setMail(String p_mail)
    {
        mail = p_mail;
    }
    public String getMail()
    {
        return mail;
    }

    public void setFCM(String p_userId, boolean p_log)
    {
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        // Subscribes to four topics: the version name, KR or EN from Define.isKR, TV or MOBILE
        // from p_log, and the user id. For example, a KR mobile user "u1" gets versionName, KR,
        // MOBILE and u1.
        fm.subscribeToTopic(Define.versionName);//버전관리
        {
            String topicMode;
            if(Define.isKR())
                topicMode = "KR";
            else
                topicMode = "EN";
            fm.subscribeToTopic(topicMode);//국내, 국외 구분
        }

        if(p_log)//tv, mobile 구분
            fm.subscribeToTopic("TV");
        else
            fm.subscribeToTopic("MOBILE");

       fm.subscribeToTopic(p_userId);
    }

    public void destroy() {
        // Clearing the flag lets the next Firebase sign-in completion be processed again.
        bCheckId = false;
    }
}
