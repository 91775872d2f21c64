/*
 * Supplies direct-share targets to the system share chooser, one for each valid group in the
 * current organization details, and each target opens ShareActivity. For each group the picture is
 * fetched as a 200x200 file through ImageLoader, decoded, made circular and used as the icon. The
 * group id travels in the target's extras. With no app context or no organization details, the
 * list comes back empty.
 */
package me.bradera.droid.io.services;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.chooser.ChooserTarget;
import android.service.chooser.ChooserTargetService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.UfApp;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.ui.ShareActivity;
import me.bradera.droid.utils.AppUtils;
import me.bradera.droid.utils.ImageLoader;
import me.bradera.droid.utils.Logger;

/**
 * ChooserTargetService exists from API 23, so this class can only serve targets on such devices.
 */
@TargetApi(Build.VERSION_CODES.M)
//requires min API 23
public class DirectShareService extends ChooserTargetService {

    @Override
    public List<ChooserTarget> onGetChooserTargets(ComponentName targetActivityName, IntentFilter matchedFilter) {

        // Every target points at ShareActivity in this package, whatever targetActivityName the
        // chooser passes in.
        ComponentName componentName = new ComponentName(getPackageName(), ShareActivity.class.getCanonicalName());

        List<ChooserTarget> targets = new ArrayList<>();
        Context ctx = UfApp.getAppContext();
        if(ctx != null && OrgDetail.getOrgDetails() != null){
            Logger.info("DIRECT SHARE","ORG DETAILS NOT NULL");
            OrgDetail.Data details = OrgDetail.getOrgDetails();
            Logger.info("DIRECT SHARE","ORG found:"+details.getAllValidGroups().size());
            for(Groups group: details.getAllValidGroups()){
                Icon icon;
                Bundle extras = new Bundle();
                // Any exception while loading, decoding or building one group's target drops only
                // that group; the loop moves on to the next.
                try{
                    String picUrl = group.getPicture();

                    File file = ImageLoader.with(ctx.getApplicationContext())
                                        .asFile().load(picUrl)
                                        .size(200, 200)
                                        .get();

                    icon = Icon.createWithBitmap(AppUtils.toCircleBitmap(BitmapFactory.decodeFile(file.getAbsolutePath())));
                    extras.putString("group_id", group.getId());
                    // The ChooserTarget extras are added to the intent that starts ShareActivity,
                    // so group_id tells it which group was picked; all targets share the score
                    // 0.8.
                    targets.add(new ChooserTarget(group.getName(), icon, 0.8f, componentName, extras));
                    Logger.info("DIRECT SHARE","target added");
                }catch (Exception ignored){ }
            }
        }
        Logger.info("DIRECT SHARE","target returned");
        return targets;
    }
}
