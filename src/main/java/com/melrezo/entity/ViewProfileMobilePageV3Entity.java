/*
 * Serializable full profile for display: identity, age and gender, place, background and
 * lifestyle, dating preferences, free text, interests and music as single strings, favourite and
 * block status, images in two lists, and an error code. Both block fields, userBlockedMe here and
 * the inherited iBlockedUser, are strings rather than booleans. All fields are stored and returned
 * as given, with no checks or derived values.
 */
package com.melrezo.entity;

import java.util.List;

/**
 * A member's whole profile. iBlockedUser comes from ViewProfileMobilePageEntity.
 */
public class ViewProfileMobilePageV3Entity extends ViewProfileMobilePageEntity
{

	/**
	 * Its own version id, separate from the parent's; changing it stops earlier serialized
	 * profiles from loading.
	 */
	private static final long serialVersionUID = 5177444892177010107L;

	/**
	 * Boxed, so null until set; unboxing that null throws NullPointerException.
	 */
	private Long id;
	private String username;
	/**
	 * Age is text here, while ViewProfileSuggestionEntity keeps it as an Integer, so copying
	 * between them needs parsing.
	 */
	private String age;
	private String gender;
	private String country;
	private String state;
	private String city;
	private String lookingFor;
	private String ethnicity;
	private String religion;
	private String education;
	private String kids;
	private String drink;
	private String smoke;
	private String bodyType;
	/**
	 * Integer here but a String in SignUpEntity; filling this from the form needs
	 * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
	 */
	private Integer height;
	private String headline;
	private String description;
	/**
	 * Spelled whyAreULooking, while SignUpEntity uses whyAreYouLooking, so a copy by property name
	 * will not pair them.
	 */
	private String whyAreULooking;
	private String longestRelationshipDuration;
	/**
	 * SignUpEntity names the matching preferences dateOneWho..., and its kids field is
	 * dateOneWhoHasKids against dateSomeoneWithKids here.
	 */
	private String dateSomeoneWithKids;
	private String dateSomeoneWhoDrinks;
	private String dateSomeoneWhoSmokes;
	/**
	 * Single strings here, whereas SignUpEntity holds interests and music as lists, so a list must
	 * be turned into one string to fill these.
	 */
	private String interest;
	private String favouriteMusic;
	private String s3;
	/**
	 * Primitive, so a profile built without setting it reads as not favourite.
	 */
	private boolean favourite;
	/**
	 * A String, not a boolean: read it by comparing text, and expect null when unset.
	 */
	private String userBlockedMe;
	/**
	 * The two image lists are independent: one holds PictureEntity items with id and video flag,
	 * the other plain strings, and nothing here keeps their length or order in step.
	 */
	private List<PictureEntity> listOfImages;
	private List<String> listOfImagesS3;
	/**
	 * Travels in the same object as the profile data; setting it leaves every other field as it
	 * was.
	 */
	private String errorCode;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getAge()
	{
		return age;
	}

	public void setAge(String age)
	{
		this.age = age;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getLookingFor()
	{
		return lookingFor;
	}

	public void setLookingFor(String lookingFor)
	{
		this.lookingFor = lookingFor;
	}

	public String getEthnicity()
	{
		return ethnicity;
	}

	public void setEthnicity(String ethnicity)
	{
		this.ethnicity = ethnicity;
	}

	public String getReligion()
	{
		return religion;
	}

	public void setReligion(String religion)
	{
		this.religion = religion;
	}

	public String getEducation()
	{
		return education;
	}

	public void setEducation(String education)
	{
		this.education = education;
	}

	public String getKids()
	{
		return kids;
	}

	public void setKids(String kids)
	{
		this.kids = kids;
	}

	public String getDrink()
	{
		return drink;
	}

	public void setDrink(String drink)
	{
		this.drink = drink;
	}

	public String getSmoke()
	{
		return smoke;
	}

	public void setSmoke(String smoke)
	{
		this.smoke = smoke;
	}

	public String getBodyType()
	{
		return bodyType;
	}

	public void setBodyType(String bodyType)
	{
		this.bodyType = bodyType;
	}

	public Integer getHeight()
	{
		return height;
	}

	public void setHeight(Integer height)
	{
		this.height = height;
	}

	public String getHeadline()
	{
		return headline;
	}

	public void setHeadline(String headline)
	{
		this.headline = headline;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getWhyAreULooking()
	{
		return whyAreULooking;
	}

	public void setWhyAreULooking(String whyAreULooking)
	{
		this.whyAreULooking = whyAreULooking;
	}

	public String getLongestRelationshipDuration()
	{
		return longestRelationshipDuration;
	}

	public void setLongestRelationshipDuration(String longestRelationshipDuration)
	{
		this.longestRelationshipDuration = longestRelationshipDuration;
	}

	public String getDateSomeoneWithKids()
	{
		return dateSomeoneWithKids;
	}

	public void setDateSomeoneWithKids(String dateSomeoneWithKids)
	{
		this.dateSomeoneWithKids = dateSomeoneWithKids;
	}

	public String getDateSomeoneWhoDrinks()
	{
		return dateSomeoneWhoDrinks;
	}

	public void setDateSomeoneWhoDrinks(String dateSomeoneWhoDrinks)
	{
		this.dateSomeoneWhoDrinks = dateSomeoneWhoDrinks;
	}

	public String getDateSomeoneWhoSmokes()
	{
		return dateSomeoneWhoSmokes;
	}

	public void setDateSomeoneWhoSmokes(String dateSomeoneWhoSmokes)
	{
		this.dateSomeoneWhoSmokes = dateSomeoneWhoSmokes;
	}

	public String getInterest()
	{
		return interest;
	}

	public void setInterest(String interest)
	{
		this.interest = interest;
	}

	public String getFavouriteMusic()
	{
		return favouriteMusic;
	}

	public void setFavouriteMusic(String favouriteMusic)
	{
		this.favouriteMusic = favouriteMusic;
	}

	public String getS3()
	{
		return s3;
	}

	public void setS3(String s3)
	{
		this.s3 = s3;
	}

	public boolean isFavourite()
	{
		return favourite;
	}

	public void setFavourite(boolean favourite)
	{
		this.favourite = favourite;
	}

	public String getUserBlockedMe()
	{
		return userBlockedMe;
	}

	public void setUserBlockedMe(String userBlockedMe)
	{
		this.userBlockedMe = userBlockedMe;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this profile.
	 */
	public List<PictureEntity> getListOfImages()
	{
		return listOfImages;
	}

	public void setListOfImages(List<PictureEntity> listOfImages)
	{
		this.listOfImages = listOfImages;
	}

	public List<String> getListOfImagesS3()
	{
		return listOfImagesS3;
	}

	public void setListOfImagesS3(List<String> listOfImagesS3)
	{
		this.listOfImagesS3 = listOfImagesS3;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

}
