/*
 * Customizes the chat input area and message handling by extending the default extension module.
 * It supplies its own plugin list, keeps the parent's emoticon tabs, and during init registers two
 * custom message types and three display templates with the kit.
 */
package io.rong.fast.extension;

import io.rong.fast.extension.message.MyImageMessageItemProvider;
import io.rong.fast.extension.message.TourLineMessage;
import io.rong.fast.extension.message.TourLineMessageItemProvider;
import io.rong.fast.extension.message.TourSubjectMessage;
import io.rong.fast.extension.message.TourSubjectMessageItemProvider;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A fresh list is built on each call without the parent's plugins, so every conversation
        // type gets only these two.
        List<IPluginModule> pluginModuleslist = new ArrayList<>();
        pluginModuleslist.add(new TourLinePluginModule());
        pluginModuleslist.add(new TourSubjectPluginModule());
        return pluginModuleslist;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }

    @Override
    public void onInit(String appKey) {
        // Parent initialization runs before the custom registrations below.
        super.onInit(appKey);
        RongIM.registerMessageType(TourLineMessage.class);
        RongIM.registerMessageType(TourSubjectMessage.class);
        // Templates are registered after their message types. The third template has no matching
        // type registered in this method.
        RongIM.registerMessageTemplate(new TourLineMessageItemProvider());
        RongIM.registerMessageTemplate(new TourSubjectMessageItemProvider());
        RongIM.registerMessageTemplate(new MyImageMessageItemProvider());
    }
}
