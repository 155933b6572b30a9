/*
 * Keeps one WebSocket open to the login node and uses it to announce the current user and to react
 * when the node reports the same account logging in elsewhere. init or connect opens the socket;
 * once it opens, the listener sends a loginUser message built from the static
 * ServerController.userInfo. Messages travel both ways as fields joined by "|" and ended by "&".
 * Incoming text is split into messages and then fields, and analyzeMsg routes each one by its
 * first field. Socket failures are handed to the MainController event queue, which shows a toast
 * and finishes the controller.
 */
package zennodex.atv.eldorado2.account;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class LoginNode {
    public MainController mainController;
    public static String TAG = "NodeClient";

    public static final int SOCKET_CLOSE = 1001;

    /**
     * Field and message delimiters for the wire format; ITEM_RECV is ITEM escaped for
     * String.split, which takes a regex, where a bare "|" would split between every character.
     */
    interface separator {
        String ITEM = "|";
        String ITEM_RECV = "\\|";
        String MESSAGE = "&";
    }

    public static final String COMM_USER_LOGIN = "loginUser";
    public static final String COMM_USER_OUT = "outUser";

    public OkHttpClient client;
    public Request request;
    public WebSocket webSocket;
    public NodeWebSocketListener listener;
    public Context context;

    public LoginNode(MainController mainController)
    {
        this.mainController = mainController;
    }

    /**
     * Connects to the login node address in Define.nodeLogin; any earlier socket is closed first
     * by connect.
     */
    public void init()
    {
        connect(Define.nodeLogin);
    }

    /**
     * Returns true once the socket has been requested, not once it is open; the open, or a
     * failure, arrives later through NodeWebSocketListener.
     */
    public boolean connect(String url)
    {
        boolean bConnect = false;

        // Closing first means a repeat call never leaves two sockets talking to the node.
        disconnect();

        client = new OkHttpClient();
        request = new Request.Builder().url(url).build();

        listener = new NodeWebSocketListener();
        try {
            webSocket = client.newWebSocket(request, listener);
            // Once the dispatcher's executor is shut down, this client takes no new calls, which
            // is why every connect builds a fresh OkHttpClient.
            client.dispatcher().executorService().shutdown();
            bConnect = true;
        }catch (Exception e1)
        {
        }

        return bConnect;
    }

    /**
     * Sends a close with code 1001 and the user id as the reason, or a null reason when no
     * userInfo is loaded, then drops the reference so sendMsg stops sending.
     */
    public void disconnect()
    {
        if(webSocket != null) {
            String name = null;
            if(mainController != null) {
                if(mainController.serverController != null) {
                    if(ServerController.userInfo != null) {
                        name = ServerController.userInfo.id;
                    }
                }
            }
            webSocket.close(SOCKET_CLOSE, name);
            webSocket = null;
        }
    }

    private final class NodeWebSocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.i(TAG, "onOpen : " + response);
            // The login announcement depends on the open event, so the node hears of the user only
            // after every reconnect has finished opening.
            sendLogin();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.i(TAG, "Receiving : " + text);

            // Splitting on "&" first and then "|" turns "loginUser|u1|x&" into one message with
            // the fields loginUser, u1 and x; String.split drops the empty piece after the final
            // "&".
            String[] data = text.split(separator.MESSAGE);

            for(int i=0; i<data.length; i++)
            {
                String[] eachData = data[i].split(separator.ITEM_RECV);
                analyzeMsg(eachData);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.i(TAG, "Receiving bytes : " + bytes.hex());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Replies to the node's close with code 1001 so the closing handshake completes.
            webSocket.close(SOCKET_CLOSE, null);
            Log.i(TAG, "Closing : " + code + " / " + reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.i(TAG, "onClosed : " + code + " / " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.e(TAG, "login node onFailure :" + t.getMessage());

            // The toast, the saved network-finish flag and finish() run later as an Act on
            // mainController's event queue rather than inside the socket callback.
            Act showToast = new Act() {
                @Override
                public void run() {
                    super.run();
                    mainController.activity.showToast(R.string.str_network_error_body);
                    Log.e(TAG, "노드 연결 실패");
                    mainController.fileHandler.saveValue(FileHandler.PATH_NETWORK_FINISH, "true");
                    mainController.finish();
                }
            };

            mainController.addEvent(showToast);
        }
    }

    /**
     * Returns the whole-hour part of the device's local UTC offset. SimpleDateFormat formats in
     * the default time zone, not the calendar's GMT, so "+0900" gives 9 and "-0530" gives -5; the
     * minutes are dropped.
     */
    public int getGMTOffset()
    {
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar calendar = Calendar.getInstance(tz, Locale.getDefault());
        Date currentLocalTime = calendar.getTime();
        DateFormat date = new SimpleDateFormat("Z");
        String localTime = date.format(currentLocalTime);
        String numofchar1 = String.valueOf(localTime.charAt(0));
        String numofchar2 = String.valueOf(localTime.charAt(1));
        String numofchar3 = String.valueOf(localTime.charAt(2));
        String localTimeChanger = localTime.substring(1, 3);

        Integer localTimeInteger = Integer.valueOf(localTimeChanger);

        if(numofchar1.equals("-"))
        {
            localTimeInteger = localTimeInteger*-1;
        }

        return localTimeInteger;
    }

    /**
     * Sends comm, uid and then each item as one message; nothing is sent while webSocket is null.
     * Values must not contain "|" or "&", because the receiving side splits on them.
     */
    public void sendMsg(String comm, String uid, String[] item)
    {
        if(webSocket == null)
        {
            Log.e(TAG, "NodeClient is null");
            return;
        }

        String[] finalData = new String[item.length + 2];

        finalData[0] = comm;
        finalData[1] = uid;

        for(int i=0; i<item.length; i++)
        {
            finalData[i+2] = item[i];
        }

        String sendData = makeMsg(finalData);
        Log.i(TAG, "sendMsg : " + sendData);
        webSocket.send(sendData);
    }

    public void sendLogin(String uid, String name)
    {
        String[] _s = new String[1];
        _s[0] = name;

        sendMsg(COMM_USER_LOGIN, uid, _s);
    }

    public void sendLogin()
    {
        if(mainController.serverController != null) {
            if(ServerController.userInfo != null) {
                String[] _s = new String[1];
                _s[0] = ServerController.userInfo.name;
                sendMsg(COMM_USER_LOGIN, ServerController.userInfo.id, _s);
            }
        }
    }

    /**
     * Handles the node's loginUser message by showing the duplicate-login dialog. Its button
     * finishes the controller, clears the saved mail value and kills the process. Fewer than three
     * fields throws into analyzeMsg's catch before the dialog appears.
     */
    public void recvLogin(String[] data)
    {
        String uid  = data[1];
        String stat = data[2];

        mainController.showDialog(R.string.login_duplicate_title,
                        R.string.login_duplicate_body,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mainController.finish();
                                mainController.fileHandler.saveValue(FileHandler.PATH_MAIL, "");
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
    }

    public void outUser(String[] data)
    {
        String uid  = data[1];
        String stat = data[2];
    }

    /**
     * Reading data[1] before the switch means a one-field message throws and is only printed. Any
     * flag other than the two commands is ignored.
     */
    public void analyzeMsg(String[] data)
    {
        try {
            String flag = data[0];
            String uid = data[1];

            switch (flag) {
                case COMM_USER_LOGIN:
                    recvLogin(data);
                    break;
                case COMM_USER_OUT:
                    outUser(data);
                    break;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Joins fields with "|" and ends with "&". For example, loginUser, u1, n1 gives
     * "loginUser|u1|n1&", and an empty array gives "".
     */
    public String makeMsg(String[] data) {
        String msg = "";

        int len = data.length;
        for(int i=0; i<len; i++)
        {
            if(i==len-1)
                msg += data[i] + separator.MESSAGE;
            else
                msg += data[i] + separator.ITEM;
        }

        Log.e(TAG, " makeMsg : " + msg);
        return msg;
    }

    public void destroy() {
        disconnect();
    }
}
