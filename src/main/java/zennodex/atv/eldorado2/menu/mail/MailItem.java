/*
 * One row of the mail list, showing a reward's icon, amount line, reason and time left, plus a
 * claim button. MailMenu creates the rows for each page and calls setData, which picks the icon
 * and texts from a RewardData. Pressing the button runs getReward. getReward checks free space
 * with enableGet, marks the entry claimed, then calls updateReward to claim it on the server and
 * credit the local UserInfo, and finally asks the menu to refresh. MailMenu's get-all also builds
 * rows that are never drawn, just to reuse enableGet and updateReward.
 */
package zennodex.atv.eldorado2.menu.mail;

import android.graphics.Color;
import android.graphics.Paint;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MailItem extends View {

    /**
     * The mail entry this row shows; setData must set it before getReward, enableGet or
     * updateReward run, since all three read it.
     */
    public RewardData rewardData;

    public ServerController serverController;

    public boolean bReward;

    /**
     * Child views sit at fixed offsets inside the row: icon at the left, amount over description
     * in the middle, then remaining time and the claim button on the right. The menu is kept so
     * claims can check bGetAll and trigger a refresh.
     */
    public MailItem(float x, float y, int w, int h, MailMenu menu) {
        super("mailbox_list.png", x, y, w, h, menu.mainController);
        serverController = mainController.serverController;
        mailMenu = menu;

        img = new TextView(15, 5, 69, 69, mainController);
        addView(img);

        tvVal = new TextView(104, 8, 432, 33, mainController);
        tvVal.setAlign(Paint.Align.LEFT);
        tvVal.setTextColor(255, 231, 0);
        addView(tvVal);

        tvDes = new TextView(104, 43, 432, 28, mainController);
        tvDes.setAlign(Paint.Align.LEFT);
        addView(tvDes);

        tvDate = new TextView(556, 15, 159, 49, mainController);
        addView(tvDate);

        btnGet = new MailGetBtn("mailbox_rewardbt.png", 733, 5, 150, 69, mainController);
        btnGet.setFocusBorder("mailbox_rewardbt_f.png");
        btnGet.setBorder(5, Color.BLACK);
        btnGet.setText(R.string.mail_get, 27);
        addView(btnGet);
        // Pressing the button takes the normal single-claim path; getReward decides whether
        // anything happens.
        btnGet.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                getReward();
            }
        });

        bReward = false;
    }

    public void getReward() {
        // Stops when the inventory or character box is full; enableGet has already shown the
        // toast.
        if (!enableGet()) {
            return;
        }

        // Skips mail that is already claimed, and every single claim while a get-all is running,
        // so one entry is not credited twice.
        if (!rewardData.bRewardComplete && !mailMenu.bGetAll) {
            // Marked before the server call so a second press during the request does nothing; the
            // flag stays set if the call throws.
            rewardData.bRewardComplete = true;
            try {
                String why = updateReward();
                menuController.showMessage(why + resources.getString(R.string.main_reward));

                // Logs the claim to the server as a fixed label followed by the reward text.
                serverController.updateUserData("보상 지급" + ":" + why);

                // refreshList refetches the list and rebuilds the pages, so this row object is
                // discarded afterwards.
                mailMenu.refreshList();
                // With no mail left, the hidden back button's action runs, and setOnBack makes
                // that action return to the main menu.
                if (mailMenu.list.isEmpty()) {
                    mailMenu.btnHiddenBack.act.run();
                }
            } catch (NetworkError e) {
                menuController.showNetworkError(true, e.getMessage());
            }
        }
    }

    /**
     * Only ITEM and CHAR rewards can be refused, when the user's item or character storage is
     * full; every other type, unknown ones included, returns true. A refusal shows a toast, so
     * calling this has a visible side effect.
     */
    public boolean enableGet() {
        boolean ret = true;
        switch (rewardData.type) {
            case RewardData.REWARD_TYPE_ITEM:
                if (ServerController.userInfo.isFullItem()) {
                    ret = false;

                    activity.showToast(R.string.item_gacha_msg_full);
                }
                break;
            case RewardData.REWARD_TYPE_CHAR:
                if (ServerController.userInfo.isFullChar()) {
                    ret = false;

                    activity.showToast(R.string.gacha_msg_char_full);
                }
                break;
        }

        return ret;
    }

    /**
     * Claims the entry on the server first, then credits the local UserInfo according to the type
     * and returns the text used for the message and the log. Any NetworkError goes to the caller.
     */
    public String updateReward() throws NetworkError {
        mainController.serverController.updateReward(rewardData);

        ServerController serverController = mainController.serverController;
        UserInfo userInfo = ServerController.userInfo;

        String why = "";
        // Parsed for every type, so value must be numeric even for CHAR and ITEM; a non-numeric
        // value throws NumberFormatException before the switch.
        long value = Long.parseLong(rewardData.value);
        switch (rewardData.type) {
            case RewardData.REWARD_TYPE_BP:
                serverController = mainController.serverController;
                value = Long.parseLong(rewardData.value);
                long bp;
                // The BP amount returned by the server, not the mail value, is what gets added
                // locally.
                bp = serverController.putAddBP(value, "우편함:" + rewardData.why, "+" + value);
                userInfo.increaseBP(bp);

                why += resources.getString(R.string.bp) + " ";
                why += UtilFunc.formatLength(value);
                break;

            case RewardData.REWARD_TYPE_GOLD:
                value = Long.parseLong(rewardData.value);
                userInfo.increaseGold(value);

                why += resources.getString(R.string.gold) + " ";
                why += UtilFunc.formatLength(value);
                break;

            case RewardData.REWARD_TYPE_RUBY:
                value = Long.parseLong(rewardData.value);
                userInfo.increaseRuby(value);

                why += resources.getString(R.string.ruby) + " ";
                why += UtilFunc.formatLength(value);
                why += resources.getString(R.string.kr_count);

                // Ruby is also reported to the server with the mail reason plus the built text;
                // this call uses the field, not the local variable of the same name.
                this.serverController.putUserPayRuby(rewardData.why + why, value);
                break;

            case RewardData.REWARD_TYPE_CHAR:
                // For CHAR the value is an index into Define.charDesigns, e.g. value "7" selects
                // charDesigns.get(7).
                int idx = (int) value;
                value = Long.parseLong(rewardData.value);
                CharDesign charDesign = Define.charDesigns.get(idx);
                String name = charDesign.getName();

                userInfo.addChar(charDesign);
                why = "" + name;
                break;

            case RewardData.REWARD_TYPE_ITEM:
                // An ITEM value carries three digits: kind, item number and size. The first is
                // used as is and the other two are made zero-based, so "213" becomes kind 2, item
                // 0, size 2; a value shorter than three characters throws.
                String idxStr = String.valueOf(rewardData.value.charAt(0));
                int kindIdx = Integer.parseInt(idxStr);

                idxStr = String.valueOf(rewardData.value.charAt(1));
                idx = Integer.parseInt(idxStr) - 1;

                idxStr = String.valueOf(rewardData.value.charAt(2));
                int sizeIdx = Integer.parseInt(idxStr) - 1;
                ItemData itemData = mainController.itemController.createItem(kindIdx, idx, sizeIdx);

                why += resources.getString(R.string.item_reward) + " ";
                why += resources.getString(itemData.itemDefine.name);

                userInfo.itemList.addItem(itemData);
                break;

            case RewardData.REWARD_TYPE_CLOUD:
                value = Long.parseLong(rewardData.value);
                userInfo.increaseCloud(value, "구름조각 획득 " + value + "개");

                why += "우편함 : ";
                why += resources.getString(R.string.cloud_piece) + " ";
                why += UtilFunc.formatLength(value);
                why += resources.getString(R.string.kr_count);
                break;
        }

        return why;
    }

    /**
     * Reward icon; changeCharImgSize changes its size and position for character faces.
     */
    public View img;

    public TextView tvDes;
    public TextView tvVal;
    public TextView tvDate;
    /**
     * Its idx is this row's position on the page, set in setData.
     */
    public MailGetBtn btnGet;
    public MailMenu mailMenu;
    /**
     * Fills the row from data; idx is the row number on the current page. The icon depends on the
     * type: fixed textures for BP, RUBY, GOLD and CLOUD, images loaded through the mail menu for
     * CHAR and ITEM, and handle -1 for any other type.
     */
    public void setData(RewardData data, int idx) {
        rewardData = data;
        btnGet.setIdx(idx);

        int handle;
        switch (data.type) {
            case RewardData.REWARD_TYPE_BP:
                handle = TextureManager.handleMap.get("mailbox_reward_bp.png");
                break;

            case RewardData.REWARD_TYPE_RUBY:
                handle = TextureManager.handleMap.get("mailbox_reward_ruby.png");
                break;

            case RewardData.REWARD_TYPE_GOLD:
                handle = TextureManager.handleMap.get("mailbox_reward_gold.png");
                break;

            case RewardData.REWARD_TYPE_CHAR:
                // The face image file is named after the character index stored in value.
                String filename = "image/menu/98_char_face/ga_ally_" + data.value + ".jpg";
                handle = menuController.mailMenu.getTempImgHandle(filename);

                // Face images are wider than tall, so the icon is reshaped to match their
                // proportions.
                changeCharImgSize();
                break;

            case RewardData.REWARD_TYPE_ITEM:
                String idxStr = String.valueOf(rewardData.value.charAt(0));
                int kindIdx = Integer.parseInt(idxStr);

                idxStr = String.valueOf(rewardData.value.charAt(1));
                int itemIdx = Integer.parseInt(idxStr);

                idxStr = String.valueOf(rewardData.value.charAt(2));
                int sizeIdx = Integer.parseInt(idxStr) - 1;

                // Same digit decoding as updateReward; the item is created here only to look up
                // its small image.
                itemIdx -= 1;
                ItemData itemData = mainController.itemController.createItem(kindIdx, itemIdx, sizeIdx);

                filename = itemData.itemDefine.imgSm;
                handle = menuController.mailMenu.getTempImgHandle(filename);
                break;

            case RewardData.REWARD_TYPE_CLOUD:
                handle = TextureManager.handleMap.get("mailbox_reward_cloud.png");
                break;

            default:
                handle = -1;
                break;
        }

        img.setHandle(handle);
        tvDes.setText(rewardData.why, 23, -1, -3);
        // The amount line shows type and value, e.g. "GOLD 500". ITEM and CHAR show only the type,
        // because their value is an index and not an amount.
        String valStr = rewardData.type + " " + rewardData.value;

        if (rewardData.type.equals(RewardData.REWARD_TYPE_ITEM)) {
            valStr = rewardData.type;
        }
        else if (rewardData.type.equals(RewardData.REWARD_TYPE_CHAR)) {
            valStr = rewardData.type;
        }

        tvVal.setText(valStr, 28, Color.rgb(255, 231, 0), -3);

        // Shows the largest nonzero unit: days if there are any, otherwise hours, otherwise
        // minutes, each with its own suffix string.
        long remainDay = mainController.dateHandler.msToDay(rewardData.remainTime);
        long remainHour = mainController.dateHandler.msToHour(rewardData.remainTime);
        long remainMin = mainController.dateHandler.msToMin(rewardData.remainTime);

        String remainStr = "";
        if (remainDay == 0) {
            if (remainHour == 0) {
                remainStr = remainMin + resources.getString(R.string.mail_remain_m);
            }
            else {
                remainStr = remainHour + resources.getString(R.string.mail_remain_h);
            }
        }
        else {
            remainStr = remainDay + resources.getString(R.string.mail_remain_d);
        }

        tvDate.setText(remainStr, 21);
    }

    /**
     * Keeps the icon's width, gives it a 124:71 shape, then centres it vertically in the old box.
     * If the icon is still the 69-pixel square from the constructor, rate is 69/124, height
     * becomes 39, and y moves from 5 to 5 + (69 - 39) / 2 = 20.
     */
    public void changeCharImgSize() {
        int origW = img.virtualWidth;
        int origH = img.virtualHeight;

        int imgW = 124;
        int imgH = 71;
        float rate = (float) origW / (float) imgW;

        int w = (int) (imgW * rate);
        int h = (int) (imgH * rate);
        img.setVirtualSize(w, h);

        float newY = img.virtualY + (origH - h) / 2;
        img.setVirtualPositionY(newY);
    }

}
