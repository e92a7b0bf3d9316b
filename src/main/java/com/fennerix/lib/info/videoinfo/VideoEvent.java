package com.fennerix.lib.info.videoinfo;

/**
 * @ClassName VideoEvent
 * @Description enum of all video event
 */
public enum VideoEvent
{
  PLAY("Play"),
  PAUSE("Pause"),
  END("End"),
  FORWARD("Forward"),
  REWIND("Rewind"),
  START("Start"); //start of a video

  private String type;

  VideoEvent(String s)
  {
    this.type = s;
  }

  /**
   * Returned text fills the eventtype column of the video pings built in AppPings.
   */
  public String getEventType()
  {
    return this.type;
  }
}
