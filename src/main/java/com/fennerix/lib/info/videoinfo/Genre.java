/*
 * Lists video genres, each paired with a readable label that getValue returns. The constant name
 * and the label differ: for example, AUTO_N_VEHICLES.name() is "AUTO_N_VEHICLES", while getValue()
 * returns "Auto & Vehicles".
 */
package com.fennerix.lib.info.videoinfo;

public enum Genre
{
  /**
   * Declaration order fixes ordinal() and the order of values(), so inserting a constant shifts
   * the ordinal of every constant after it.
   */
  AUTO_N_VEHICLES("Auto & Vehicles"),
  BEAUTY_N_FASHION("Beauty & Fashion"),
  COMEDY("Comedy"),
  EDUCATION("Education"),
  ENTERTAINMENT( "Entertainment" ),
  FAMILY_ENTERTAINMENT("Family Entertainment"),
  FILM_N_ANIMATION("Film & Animation"),
  FOOD("Food"),
  GAMING("Gaming"),
  HOW_TO_N_STYLE( "How-to & Style" ),
  MUSIC("Music"),
  NEWS_N_POLITICS("News & Politics"),
  NONPROFITS_N_ACTIVISM("Nonprofits & Activism"),
  PEOPLE_N_BLOGS("People & Blogs"),
  PETS_N_ANIMALS("Pets & Animals"),
  SCIENCE_N_TECHNOLOGY("Science & Technology"),
  SPORTS("Sports"),
  TRAVEL_N_EVENTS("Travel & Events"),

  ACTION_N_ADVENTURE("Action & Adventure"),
  CLASSIC("Classic"),
  DRAMAS("Dramas"),
  HORROR_MOVIES("Horror Movies"),
  ROMANTIC_MOVIES("Romantic Movies"),
  SCI_FI_N_FANTASY("Sci-Fi & Fantasy"),
  SPORTS_MOVIES("Sports Movies"),
  THRILLERS("Thrillers"),

  DOCUMENTTARIES("Documentaries"),
  TV_SHOW("TV Show"),
  TEEN_TV_SHOW("Teen TV Shows"),
  CHILDREN_N_FAMILY_MOVIES("Children & Family Movies"),
  ANIME("Anime"),

  INDEPENDENT_MOVIES("Independent Movies"),
  ANIME_N_MANGA("Anime & Manga"),
  ARTS_N_ENTERTAINMENT("Arts & Entertainment"),
  EXERCISE_N_FITNESS("Exercise & Fitness"),
  FAITH_N_SPIRITUALITY("Faith & Spirituality"),
  FANTASY("Fantasy"),
  FOOD_N_DRINK("Food & Drink"),
  FOREIGN_FILMS("Foreign Films"),
  HEALTH("Health"),
  HOME_N_GARDEN("Home & Garden"),
  KIDS_N_FAMILY("Kids & Family"),
  LGBT("LGBT"),

  MILITARY_N_WAR("Military & War"),
  MUSIC_VIDEOS_N_CONCERTS("Music Videos & Concerts"),

  MUSICALS("Musicals"),
  MYSTERY_N_THRILLER("Mystery & Thrillers"),
  PERFORMING_ARTS("Performing Arts"),
  REALITY_TV("Reality TV"),
  SOAP_OPERAS("Soap Operas"),
  SPECIAL_INTERESTS("Special Interests"),
  TV_GAME_SHOWS("TV Game Shows"),
  TV_TALK_SHOWS("TV Talk Shows"),
  WESTERNS("Westerns"),
  FAMILY("Family"),
  MYTHOLOGY("Mythology"),
  CRIME("Crime"),
  TALKSHOW("Talkshow"),
  LIFESTYLE("Lifestyle"),
  TEEN("Teen"),
  AWARDS("Awards"),
  BIOPIC("Biopic"),
  TRAVEL("Travel"),
  WILDLIFE("Wildlife"),
  KIDS("Kids"),
  DOCUDRAMA("Docudrama"),
  MYSTERY("Mystery"),
  PATRIOTIC("Patriotic"),
  DEVOTIONAL("Devotional"),
  COOKERY("Cookery"),
  BIOGRAPHY("Biography"),
  RELIGIOUS("Religious"),
  /**
   * Labels are returned exactly as written, so this one is lowercase "action", whereas
   * ACTION_N_ADVENTURE gives "Action & Adventure".
   */
  ACTION("action");





  /**
   * Each label differs from every other, so looking up a constant by its label through values()
   * finds at most one match.
   */
  private String type;

  /**
   * Stores the label from each constant's declaration; enum constructors run once per constant
   * when the class loads.
   */
  Genre( String in )
  {
    this.type = in;
  }

  public String getValue()
  {
    return this.type;
  }
}
