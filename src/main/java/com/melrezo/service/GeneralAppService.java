/*
 * Retrofit endpoint interface for the app's REST backend. Each method maps one HTTP GET or POST to
 * a path relative to the Retrofit base URL. The converter turns @Body objects into request bodies
 * and parses replies into the declared return type. Calling a method only builds a Call, and
 * nothing is sent until execute() or enqueue(). Each Call can run once and must be cloned to
 * retry.
 */
package com.melrezo.service;

import com.melrezo.dto.ChatDTO;
import com.melrezo.dto.MainSearchDTO;
import com.melrezo.dto.SaveChatDTO;
import com.melrezo.entity.AddToFavouriteEntity;
import com.melrezo.entity.BlockProfileEntity;
import com.melrezo.entity.ChangePasswordEntity;
import com.melrezo.entity.DeleteImageEntity;
import com.melrezo.entity.DeleteMailEntity;
import com.melrezo.entity.DeleteMessageEntity;
import com.melrezo.entity.DeleteUserEntity;
import com.melrezo.entity.FlagProfileEntity;
import com.melrezo.entity.LocationMatchEntity;
import com.melrezo.entity.LocationMatchParamEntity;
import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.LoginIssuesEntity;
import com.melrezo.entity.LoginServiceEntity;
import com.melrezo.entity.LogoutEntity;
import com.melrezo.entity.MailPersonResponseEntity;
import com.melrezo.entity.MakeGalleryImageEntity;
import com.melrezo.entity.MessagesPageEntity;
import com.melrezo.entity.MessagesRequestEntity;
import com.melrezo.entity.MyMatchMainEntity;
import com.melrezo.entity.MyMatchesParamEntity;
import com.melrezo.entity.ProcessCropImageEntity;
import com.melrezo.entity.ProcessImageEntity;
import com.melrezo.entity.RemoveFavouriteEntity;
import com.melrezo.entity.RetrieveFavouriteMainEntity;
import com.melrezo.entity.RetrieveUserSettingEntity;
import com.melrezo.entity.RetrieveWinkEntity;
import com.melrezo.entity.SaveCroppedImageEntity;
import com.melrezo.entity.SearchMainEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.SignUpStatusEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.SuggestionsMainEntity;
import com.melrezo.entity.UsernameSuggestionEntity;
import com.melrezo.entity.VideoProcessEntity;
import com.melrezo.entity.ViewFavParamEntity;
import com.melrezo.entity.ViewProfileMobilePageEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.entity.ViewWinksParamEntity;
import com.melrezo.entity.ViewedMeMainEntity;
import com.melrezo.entity.ViewedMeParamEntity;
import com.melrezo.entity.WinkAtUserEntity;
import com.melrezo.json.UsernameCheckEntity;
import com.melrezo.json.WinkServiceEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

//type of communication that will occur
//naming of function header
//type of information to be returned
public interface GeneralAppService {
    /**
     * The email is substituted into the path. Retrofit percent-encodes path values unless
     * encoded=true, so a '/' in the value becomes %2F instead of a new segment.
     */
    @GET("rest/user/emailexist/{email}")
    Call<Boolean> emailExist(@Path("email") String email);

    /**
     * The reply body is parsed as a bare Boolean, so the server must return a JSON true or false.
     */
    @GET("rest/user/userexist/{username}")
    Call<Boolean> usernameExist(@Path("username") String username);

    @GET("rest/secured/user/usernamesuggestion/{username}")
    Call<UsernameSuggestionEntity> invokeRetrieveUsernameSuggestion (@Path("username") String username);

    /**
     * Sends the credentials in the POST body rather than the URL, and parses the reply into a
     * LoginEntity.
     */
    @POST("rest/loginservice/login")
    Call<LoginEntity> login (@Body LoginServiceEntity loginServiceEntity);

    /**
     * The two signup calls post the same SignUpEntity type to different paths. Each returns a
     * SignUpStatusEntity.
     */
    @POST("rest/mobilesignup/signup-validate")
    Call<SignUpStatusEntity> signupUser1 (@Body SignUpEntity signUpEntity);

    @POST("rest/mobilesignup/signup3")
    Call<SignUpStatusEntity> signupUser2 (@Body SignUpEntity signUpEntity);

    /**
     * This and several image and profile calls below answer with the whole updated
     * ViewProfileMobilePageV3Entity, so callers can refresh from the reply.
     */
    @POST("rest/secured/ios/updateprofile/makegalleryv2")
    Call<ViewProfileMobilePageV3Entity> makeGalleryImage(@Body MakeGalleryImageEntity makeGalleryImageEntity);

    @GET("rest/secured/ios/userv3/viewprofile/v3/{username}")
    Call<ViewProfileMobilePageV3Entity> retrieveProfile(@Path("username") String username);

    @POST("rest/secured/ios/modifyimage/v3/delete")
    Call<ViewProfileMobilePageV3Entity> deleteImage(@Body DeleteImageEntity deleteImageEntity);

    @POST("rest/secured/ios/modifyimage/process-and")
    Call<ViewProfileMobilePageV3Entity> saveCroppedImage(@Body SaveCroppedImageEntity saveCroppedImageEntity);

    /**
     * Unlike saveCroppedImage, this returns the older ViewProfileMobilePageEntity type, although
     * it also takes a crop payload.
     */
    @POST("rest/secured/ios/modifyimage/processandroid")
    Call<ViewProfileMobilePageEntity> saveCropImage(@Body ProcessCropImageEntity processCropImageEntity);

    @POST("rest/imagemobile/process")
    Call<StatusEntity> saveSignUpImage (@Body ProcessImageEntity processImageEntity);

    /**
     * Shares the ProcessCropImageEntity body with saveCropImage but posts to another path and
     * returns the V3 profile type.
     */
    @POST("rest/secured/ios/modifyimage/processimageV3")
    Call<ViewProfileMobilePageV3Entity> saveUpdateImage (@Body ProcessCropImageEntity processCropImageEntity);

    @POST("rest/secured/android/updateprofile/updatev2")
    Call<ViewProfileMobilePageV3Entity> updateUser (@Body SignUpEntity signUpEntity);

    @POST("rest/secured/ios/search/execute")
    Call<MainSearchDTO> executeSearch (@Body SearchMainEntity searchMainEntity);

    /**
     * Uses the same path as retrieveWinks but declares a different body and response type. The
     * same server reply is parsed as whichever type the called method names.
     */
    @POST("rest/secured/ios/winks/retrieve")
    Call<WinkServiceEntity> executeWink (@Body WinkAtUserEntity winkAtUserEntity);

    @POST("rest/secured/favorite/addtofav")
    Call<StatusEntity> addToFav (@Body AddToFavouriteEntity addToFavouriteEntity);

    /**
     * block and blockUser are interchangeable: both post the same body type to the same path and
     * return StatusEntity.
     */
    @POST("rest/secured/ios/blockprofileservice/block")
    Call<StatusEntity> block (@Body BlockProfileEntity blockProfileEntity);

    @POST("rest/secured/ios/blockprofileservice/block")
    Call<StatusEntity> blockUser (@Body BlockProfileEntity blockProfileEntity);

    @POST("rest/secured/user/changepassword")
    Call<StatusEntity> changePassword (@Body ChangePasswordEntity changePasswordEntity);

    @POST("rest/secured/user/deleteaccount")
    Call<StatusEntity> deleteAccount (@Body DeleteUserEntity deleteUserEntity);

    @POST("rest/secured/messages/delete")
    Call<StatusEntity> deleteMail (@Body DeleteMailEntity deleteMailEntity);

    @POST("rest/secured/message/deleteimage")
    Call<StatusEntity> deleteMessage (@Body DeleteMessageEntity deleteMessageEntity);

    /**
     * Sends and receives the same FlagProfileEntity type.
     */
    @POST("rest/secured/ios/flagprofile/flag")
    Call<FlagProfileEntity> flagProfile (@Body FlagProfileEntity flagProfileEntity);

    @GET("rest/secured/message/singlechat/{id}")
    Call<ChatDTO> retrieveChatDto(@Path("id") String id);

    @POST("rest/secured/ios/favorite/retrieve")
    Call<RetrieveFavouriteMainEntity> retrieveFav (@Body ViewFavParamEntity viewFavParamEntity);

    @POST("rest/secured/ios/favorite/remove")
    Call<StatusEntity> removeFromFavourite (@Body RemoveFavouriteEntity removeFavouriteEntity);

    @POST("rest/lostpasswordservice/sendresetpasswordemail")
    Call<StatusEntity> retrieveLostPassword (@Body LoginIssuesEntity loginIssuesEntity);

    /**
     * Sends and receives MessagesPageEntity, so the request object also describes the page of mail
     * that comes back.
     */
    @POST("rest/secured/messages/retrieve")
    Call<MessagesPageEntity> retrieveMail (@Body MessagesPageEntity messagesPageEntity);

    @POST("rest/secured/ios/locationmatches/retrieve")
    Call<LocationMatchEntity> retrieveMatchesLocation (@Body LocationMatchParamEntity locationMatchParamEntity);

    /**
     * retrieveMessages and retrieveNewMessages take the same request and reply types. Only the
     * path differs.
     */
    @POST("rest/secured/messages/v2/retrievemailperson")
    Call<MailPersonResponseEntity> retrieveMessages (@Body MessagesRequestEntity messagesRequestEntity);

    @POST("rest/secured/ios/mymatches/retrieve")
    Call<MyMatchMainEntity> retrieveMyMatchMainEntity (@Body MyMatchesParamEntity myMatchesParamEntity);

    @POST("rest/secured/messages/v2/retrievenewmailperson")
    Call<MailPersonResponseEntity> retrieveNewMessages (@Body MessagesRequestEntity messagesRequestEntity);

    /**
     * A GET with no parameters, so the server must tell which user's settings to return from
     * something outside this method.
     */
    @GET("rest/secured/ios/settings/retrieve")
    Call<RetrieveUserSettingEntity> retrieveSettings ();

    @POST("rest/secured/ios/locationmatches/shuffle")
    Call<LocationMatchEntity> retrieveShuffle (@Body LocationMatchParamEntity locationMatchParamEntity);

    /**
     * The Long is written into the path as its decimal string, for example 42 gives
     * suggestions/42. A null value makes Retrofit throw IllegalArgumentException when the request
     * is built.
     */
    @GET("rest/secured/viewprof/suggestions/{userId}")
    Call<SuggestionsMainEntity> retrieveSuggestion (@Path("userId") Long userId);

    @POST("rest/loginfailservice/retrieveusername")
    Call<UsernameCheckEntity> retrieveUsername (@Body LoginIssuesEntity loginIssuesEntity);

    @POST("rest/secured/ios/viewedme/retrieve")
    Call<ViewedMeMainEntity> retrieveViewedMe (@Body ViewedMeParamEntity viewedMeParamEntity);

    @POST("rest/secured/ios/winks/retrieve")
    Call<RetrieveWinkEntity> retrieveWinks (@Body ViewWinksParamEntity viewWinksParamEntity);

    @POST("rest/secured/messages/v2/savechat")
    Call<StatusEntity> saveMessage (@Body SaveChatDTO saveChatDTO);

    /**
     * Posts a full settings object and gets back the settings type, the same type retrieveSettings
     * returns.
     */
    @POST("rest/secured/ios/settings/update")
    Call<RetrieveUserSettingEntity> updateSettings (@Body RetrieveUserSettingEntity retrieveUserSettingEntity);

    @POST("rest/logoutservice/logout")
    Call<StatusEntity> logOutUser (@Body LogoutEntity logoutEntity);

    /**
     * unBlock and unBlockUser post the same body type to the same path. Either one can be used.
     */
    @POST("rest/secured/ios/blockprofileservice/unblock")
    Call<StatusEntity> unBlock (@Body BlockProfileEntity blockProfileEntity);

    @POST("rest/secured/ios/blockprofileservice/unblock")
    Call<StatusEntity> unBlockUser (@Body BlockProfileEntity blockProfileEntity);

    /**
     * Returns a bare Boolean parsed from the reply body.
     */
    @GET("rest/secured/ios/blockprofileservice/userblocked/{userId}")
    Call<Boolean> retrieveBlockStatus(@Path("userId") Long userId);

    @POST("rest/secured/video/save")
    Call<StatusEntity> invokeUpdateVideo (@Body VideoProcessEntity videoProcessEntity);
}
