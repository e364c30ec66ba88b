/*
 * Sends a message to a recipient: sendMessage passes the site URL, the stored user's session id,
 * recipient, content and source type to MessageModel, and onReData reports the outcome. Any
 * non-null "SendMessage" reply counts as success without its body being parsed, and a null reply
 * of any type counts as failure.
 */
package com.dorsalix.powerm3.presenter;

import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.impl.MessageModel;
import com.dorsalix.powerm3.model.IMessageModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.view.IMessageView;

public class SendMessage_Presenter extends BasePresenter implements OnRefreshData {

    private boolean isRememberPassWord = false;

    private String uId;

    private String uPassWord;
    private CodeSiteUrl codeSiteUrl;
    private IMessageView view;
    private IMessageModel modle;
    private UserBean userBean;
    public SendMessage_Presenter(IMessageView _view) {
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        view = _view;
        modle = new MessageModel();
        modle.setOnRefreshData(this);
        // userBean stays null when no user record is stored, and sendMessage reads its session id,
        // so a stored user is needed before sending.
        if (dbHelper.searchOne(UserBean.class,1)!=null){
            userBean = dbHelper.searchOne(UserBean.class,1);
        }
    }

    /**
     * @param uid        消息接收人
     * @param content    发送内容
     * @param sourceType 资源类型
     */
    public void sendMessage(String uid, String content, String sourceType) {
        uId = uid;
        modle.SendMessage(codeSiteUrl.getSiteUrl(), userBean.getSessionid(), uid, content, sourceType);
    }
    @Override
    public void onReData(Object object, String type) {
        if (object == null) {
            view.SendOutIsOk(false);
        } else {
            if (type.equals("SendMessage")) {
                view.SendOutIsOk(true);
            }
        }
    }
}
