// Stand-in for RongCloud IMKit's extension registry: a module registered after init is initialised at once.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {

    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    private final List<IExtensionModule> extensionModules = new ArrayList<>();
    private String appKey;

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    void init(String appKey) {
        this.appKey = appKey;
        extensionModules.clear();
    }

    public void registerExtensionModule(IExtensionModule extensionModule) {
        if (extensionModule == null || extensionModules.contains(extensionModule)) {
            return;
        }
        extensionModules.add(extensionModule);
        extensionModule.onInit(appKey);
    }

    public List<IExtensionModule> getExtensionModules() {
        return extensionModules;
    }
}
