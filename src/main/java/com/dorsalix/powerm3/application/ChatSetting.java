/*
 * Registers the RongIM view template used for text messages: num 0 registers the library's
 * TextMessageItemProvider, and any other value, such as 1 or -1, registers
 * MyTextMessageItemProvider.
 */
package com.dorsalix.powerm3.application;

import com.dorsalix.powerm3.view.activity.chat.MyTextMessageItemProvider;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.TextMessageItemProvider;

public class ChatSetting {

    //自定义融云返回的view
    public static void setTextMessageItemProvider(int num) {
        if (num == 0) {//默认
            RongIM.getInstance().registerMessageTemplate(new TextMessageItemProvider());
        } else {
            RongIM.getInstance().registerMessageTemplate(new MyTextMessageItemProvider());
        }
    }

}
