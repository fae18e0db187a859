/*
 * Decodes the config reply into a ContactInfo. afterParse then stores the contact accounts as JSON
 * in the ConfigItem row keyed CONTACT_US, creating that row the first time.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.google.gson.Gson;
import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.ContactInfo;
import com.quavarix.live.mobile.db.ConfigItem;
import com.quavarix.live.mobile.db.ConfigItemTable;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * The liveConfig reply. Its contact accounts are kept as the ConfigItem "CONTACT_US", which the
 * contact screen reads.
 */
public class LiveConfigResult extends BaseJsonResult<ContactInfo> {
    private ContactInfo config;

    public LiveConfigResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(ContactInfo data) {
        config = data;
        return data != null;
    }

    @Override
    protected boolean afterParse() {
        // The existing row is looked up first, so a refresh updates it instead of adding a second
        // CONTACT_US entry.
        ConfigItem item = SQLite.select().from(ConfigItem.class).where(ConfigItemTable.key.eq("CONTACT_US")).querySingle();
        if (item == null) {
            item = new ConfigItem();
            item.setKey("CONTACT_US");
            // The description is set only when the row is created; an existing row keeps its own.
            item.setDescription("联系我们");
        }
        // Only the accounts list is serialized with Gson; the rest of ContactInfo stays on the
        // result for getConfig.
        item.setValue(new Gson().toJson(config.getAccounts()));
        item.save();
        return true;
    }

    public ContactInfo getConfig() {
        return config;
    }
}
