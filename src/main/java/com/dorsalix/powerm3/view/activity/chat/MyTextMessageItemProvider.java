/*
 * A RongIM item provider for TextMessage content, flagged so that conversation summaries show the
 * sender's name.
 */
package com.dorsalix.powerm3.view.activity.chat;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

@ProviderTag(
        messageContent = TextMessage.class,
        showSummaryWithName = true
)
public class MyTextMessageItemProvider extends TextMessageItemProvider {
}
