/*
 * Finds the first channel whose id matches a given id, scanning categories in list order and each
 * category's channels in order. The result stays in fields until onFinished hands the channel and
 * its two positions to the callback, which must be set beforehand to receive anything.
 */
package com.quavarix.live.mobile.task;

import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.util.Utils;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.util.List;

public class ChannelSearchTask
  extends BaseTask
{
  private ChannelCallback callback;
  private List<Category> categories;
  private String channelId;
  /**
   * Both indices stay -1 and foundChannel stays null when the id is empty or no channel matches,
   * so the callback then receives (null, -1, -1).
   */
  private int categoryIndex = -1;
  private int channelIndex = -1;
  private Channel foundChannel;
  
  public ChannelSearchTask(List<Category> categories, String channelId)
  {
    this.categories = categories;
    this.channelId = channelId;
  }
  
  @Override
  public void doInBackground()
  {
    int categoryCount = this.categories.size();
    if (AppVersionUtil.isEmpty(this.channelId)) {
      return;
    }
    // categoryPos counts every category, including skipped ones, so a match at channel 3 of the
    // third list entry reports (channel, 2, 3).
    for (int categoryPos = 0; categoryPos < categoryCount; categoryPos++)
    {
      Category category = this.categories.get(categoryPos);
      // category "10000" is only searched when it is enabled
      if ((!"10000".equals(category.getId())) || (AppConfig.isCustomChannelAdded()))
      {
        List<Channel> channels = category.getChannels();
        if (!Utils.isEmpty(channels))
        {
          int channelCount = channels.size();
          for (int channelPos = 0; channelPos < channelCount; channelPos++)
          {
            Channel channel = channels.get(channelPos);
            if (this.channelId.equals(channel.getId()))
            {
              this.categoryIndex = categoryPos;
              this.channelIndex = channelPos;
              this.foundChannel = channel;
              // Returning here keeps the first match; later channels with the same id are never
              // examined.
              return;
            }
          }
        }
      }
    }
  }
  
  @Override
  protected void onFinished()
  {
    if (this.callback != null) {
      this.callback.onFound(this.foundChannel, this.categoryIndex, this.channelIndex);
    }
  }
  
  public void setCallback(ChannelCallback callback)
  {
    this.callback = callback;
  }
  
  public static abstract interface ChannelCallback
  {
    public abstract void onFound(Channel channel, int categoryIndex, int channelIndex);
  }
}
