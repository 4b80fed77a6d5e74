package com.melrezo.action;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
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
import com.melrezo.entity.LogoutEntity;
import com.melrezo.entity.MailPersonResponseEntity;
import com.melrezo.entity.MakeGalleryImageEntity;
import com.melrezo.entity.MessagesPageEntity;
import com.melrezo.entity.MessagesRequestEntity;
import com.melrezo.entity.MyMatchMainEntity;
import com.melrezo.entity.MyMatchesParamEntity;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.PictureEntity;
import com.melrezo.entity.ProcessCropImageEntity;
import com.melrezo.entity.ProcessImageEntity;
import com.melrezo.entity.RemoveFavouriteEntity;
import com.melrezo.entity.RetrieveFavouriteMainEntity;
import com.melrezo.entity.RetrieveUserSettingEntity;
import com.melrezo.entity.RetrieveWinkEntity;
import com.melrezo.entity.SaveCroppedImageEntity;
import com.melrezo.entity.SearchEntity;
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
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.TinyDB;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base for screens that call the REST service. Most methods open a progress dialog and return a
 * Call that has not been started; whoever enqueues it handles the response. Only the flag and
 * view-profile calls are enqueued here, and those are cancelled in cleanUpLocal.
 */
public class RestActivity extends DatabaseActivity {
    /**
     * True from onCreate or onResume until onPause; processViewProfile checks it before showing
     * error dialogs.
     */
    public boolean mIsRunning;
    /**
     * Holds only the latest dialog from showProgress; an earlier one is unreachable once replaced.
     */
    public ProgressDialog progress;
    private Call<FlagProfileEntity> callFlagProfile;
    private Call<ViewProfileMobilePageV3Entity> callViewUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsRunning = true;
    }


    /*-------------------------------------------------------------------*
     *                        REST ZONE BEGINS                            *
     * --------------------------------------------------------------------*/

    public Call<StatusEntity> addToFavorite(Long id) {
        // String.valueOf turns a null id into the text "null" instead of throwing.
        AddToFavouriteEntity addToFavourite = new AddToFavouriteEntity();
        addToFavourite.setUserId(String.valueOf(id));

        return generalAppService.addToFav(addToFavourite);
    }

    public Call<StatusEntity> deleteMessage(String fileName) {
        DeleteMessageEntity deleteMessageEntity = new DeleteMessageEntity();
        deleteMessageEntity.setFileName(fileName);
        return generalAppService.deleteMessage(deleteMessageEntity);
    }


    /**
     * Invoke the used app to remove a specific user from his list of favorites.
     *
     * @param id
     * @return
     */
    public Call<StatusEntity> removeFromFavorites(String id) {
        RemoveFavouriteEntity removeFavourite = new RemoveFavouriteEntity();
        removeFavourite.setUserId(id);

        return generalAppService.removeFromFavourite(removeFavourite);
    }

    public Call<ChatDTO> retrieveChatDto(String chatId) {
        return generalAppService.retrieveChatDto(chatId);
    }


    public Call<StatusEntity> blockProfile(BlockProfileEntity blockProfileEntity) {
        this.showProgress(getString(R.string.msg_blocking_user));
        return generalAppService.block(blockProfileEntity);
    }

    public Call<StatusEntity> unblockProfile(BlockProfileEntity blockProfileEntity) {
        this.showProgress(getString(R.string.msg_unblocking_user));
        return generalAppService.unBlock(blockProfileEntity);
    }

    public Call<StatusEntity> invokePasswordChange(ChangePasswordEntity input) {
        this.showProgress(getString(R.string.msg_changing_password));
        return generalAppService.changePassword(input);
    }

    public Call<StatusEntity> invokeBlockChatUser(Long id) {
        // Builds the body from a bare id and uses the blockUser endpoint, unlike blockProfile,
        // which sends a caller-built entity to block.
        BlockProfileEntity blockProfileEntity = new BlockProfileEntity();
        String userBlockedId = String.valueOf(id);
        blockProfileEntity.setUserBlockedId(userBlockedId);
        this.showProgress(getString(R.string.msg_blocking_user));
        return generalAppService.blockUser(blockProfileEntity);
    }

    public Call<StatusEntity> invokeUnblockChatUser(Long id) {
        BlockProfileEntity blockProfileEntity = new BlockProfileEntity();
        blockProfileEntity.setUserBlockedId(String.valueOf(id));

        this.showProgress(getString(R.string.msg_unblocking_user));
        return generalAppService.unBlockUser(blockProfileEntity);
    }


    public Call<StatusEntity> invokeDeleteAccount() {
        this.showProgress(getString(R.string.msg_deleting_account));
        // Requires stored login details; user id and username come from the session, not the
        // caller.
        LoginEntity entity = SessionEngine.retrieveLoginDetails(this);
        DeleteUserEntity input = new DeleteUserEntity();
        String userId = entity.getUserId();
        input.setUserId(userId);
        String username = entity.getUsername();
        input.setUsername(username);

        return generalAppService.deleteAccount(input);
    }

    public Call<ViewProfileMobilePageV3Entity> invokeDeleteImage(final DeleteImageEntity imageEntity) {
        this.showProgress(getString(R.string.msg_deleting_image));
        return generalAppService.deleteImage(imageEntity);
    }


    /**
     * Invoke the used app to execute a sort operation on the pages of retrieved user records
     *
     * @param paginationEntity
     * @return
     */

    public Call<RetrieveFavouriteMainEntity> invokeRetrieveFavoriteSort(PaginationEntity paginationEntity) {
        // With no pagination the parameter entity is sent empty. The page is copied only when set,
        // so the text "null" is never sent for it.
        ViewFavParamEntity mainEntity = new ViewFavParamEntity();

        if (paginationEntity != null) {
            Integer currentPage = paginationEntity.getCurrentPage();
            if (currentPage != null) {
                mainEntity.setCurrentPage(String.valueOf(currentPage));
            }
            mainEntity.setSortColumn(paginationEntity.getSortColumn());
            mainEntity.setSortMode(paginationEntity.getSortMode());
        }

        this.showProgress(getString(R.string.msg_loading_fav));
        return generalAppService.retrieveFav(mainEntity);
    }

    /**
     * Invoke the used app to retrieve users that the current user has added to his list of favorites.
     *
     * @param paginationEntity
     * @return Call<com.melrezo.entity.RetrieveFavouriteMainEntity>
     */
    public Call<RetrieveFavouriteMainEntity> invokeRetrieveFavorite(PaginationEntity paginationEntity) {
        ViewFavParamEntity mainEntity = new ViewFavParamEntity();

        if (paginationEntity != null) {
            Integer currentPage = paginationEntity.getCurrentPage();
            if (currentPage != null) {
                mainEntity.setCurrentPage(String.valueOf(currentPage));
            }
            mainEntity.setSortColumn(paginationEntity.getSortColumn());
            mainEntity.setSortMode(paginationEntity.getSortMode());
        }

        this.showProgress(getString(R.string.msg_loading_fav));
        return generalAppService.retrieveFav(mainEntity);
    }


    /**
     * Invoke the used app to retrieve users that the current user has added to his list of favorites.
     *
     * @param paginationEntity
     * @return Call<com.melrezo.entity.RetrieveFavouriteMainEntity>
     */
    public Call<RetrieveFavouriteMainEntity> invokeFavoritePagination(PaginationEntity paginationEntity) {

        // Same mapping as the two methods above; here the dialog opens before the body is built.
        this.showProgress(getString(R.string.msg_loading_fav));
        ViewFavParamEntity mainEntity = new ViewFavParamEntity();

        if (paginationEntity != null) {
            Integer currentPage = paginationEntity.getCurrentPage();
            if (currentPage != null) {
                mainEntity.setCurrentPage(String.valueOf(currentPage));
            }
            mainEntity.setSortColumn(paginationEntity.getSortColumn());
            mainEntity.setSortMode(paginationEntity.getSortMode());
        }
        return generalAppService.retrieveFav(mainEntity);
    }

    /**
     * Invoke the used to retrieve a list of all users that has sent the current user mail/chat
     *
     * @param paginationEntity
     * @return Call<com.melrezo.entity.MessagesPageEntity>
     */
    public Call<MessagesPageEntity> invokeRetrieveMail(PaginationEntity paginationEntity) {
        this.showProgress(getString(R.string.msg_loading));
        MessagesPageEntity input = new MessagesPageEntity();
        input.setPaginationEntity(paginationEntity);
        return generalAppService.retrieveMail(input);
    }


    /**
     * Invoke the used app to retrieve a list of people who has viewed the current users profile
     *
     * @return
     */
    public Call<ViewedMeMainEntity> invokeViewedMe() {
        this.showProgress(getString(R.string.msg_please_wait));

        ViewedMeParamEntity input = new ViewedMeParamEntity();
        // Always the first page; invokeViewedMeScroll asks for later pages by their number as
        // text.
        input.setCurrentPage("1");

        return generalAppService.retrieveViewedMe(input);
    }


    /**
     * @param currentPage
     * @return Call<com.melrezo.entity.ViewedMeMainEntity>
     */
    public Call<ViewedMeMainEntity> invokeViewedMeScroll(String currentPage) {
        this.showProgress(getString(R.string.msg_please_wait));
        ViewedMeParamEntity viewedMeEntity = new ViewedMeParamEntity();
        viewedMeEntity.setCurrentPage(currentPage);
        return generalAppService.retrieveViewedMe(viewedMeEntity);

    }


    /**
     * Invoked by the used app when a user does not remember his password.
     *
     * @param email
     * @return Call<com.melrezo.entity.StatusEntity>
     */
    public Call<StatusEntity> invokeLostPassword(String email) {
        this.showProgress(getString(R.string.msg_contacting_server));
        LoginIssuesEntity input = new LoginIssuesEntity();
        input.setEmailAddress(email);

        return generalAppService.retrieveLostPassword(input);
    }


    /**
     * Invoke the used app to make a new image a gallery image
     *
     * @param makeGalleryImageEntity
     * @return
     */
    public Call<ViewProfileMobilePageV3Entity> invokeMakeGalleryImage(final MakeGalleryImageEntity makeGalleryImageEntity) {
        this.showProgress(getString(R.string.msg_please_wait));
        return generalAppService.makeGalleryImage(makeGalleryImageEntity);
    }

    /**
     * Invoke the user app to retrieve a lost and forgotten username
     *
     * @param email
     * @return Call<UsernameCheckEntity>
     */
    public Call<UsernameCheckEntity> invokeRetrieveUsername(String email) {
        this.showProgress(getString(R.string.msg_contacting_server));

        LoginIssuesEntity input = new LoginIssuesEntity();
        input.setEmailAddress(email);
        return generalAppService.retrieveUsername(input);
    }

    public Call<ViewProfileMobilePageEntity> invokeSaveCropImage(final String news3, final Long pictureId) {
        this.showProgress(getString(R.string.msg_contacting_server));

        ProcessCropImageEntity processCropImageEntity = new ProcessCropImageEntity();
        processCropImageEntity.setNews3(news3);
        processCropImageEntity.setPictureId(pictureId);

        return generalAppService.saveCropImage(processCropImageEntity);
    }


    /**
     * Invoke the used app to execute the matching mechanism
     *
     * @param paginationEntity
     * @return Call<com.melrezo.entity.MyMatchMainEntity>
     */
    public Call<MyMatchMainEntity> invokeMyMatches(MyMatchesParamEntity paginationEntity) {
        this.showProgress(getString(R.string.msg_loading));
        return generalAppService.retrieveMyMatchMainEntity(paginationEntity);
    }

    /**
     * Invoke the used app to send a wink to another user
     *
     * @param winkAtUserEntity
     * @return Call<com.melrezo.json.WinkServiceEntity>
     */
    public Call<WinkServiceEntity> invokeWinkAtUser(WinkAtUserEntity winkAtUserEntity) {
        this.showProgress(getString(R.string.msg_loading));
        return generalAppService.executeWink(winkAtUserEntity);
    }


    /**
     * Invoke the used app to retrieve users who has winked at the current user
     *
     * @param paginationEntity
     * @return Call<com.melrezo.entity.RetrieveWinkEntity>
     */
    public Call<RetrieveWinkEntity> invokeWinkList(PaginationEntity paginationEntity) {

        this.showProgress(getString(R.string.msg_loading_winks));

        ViewWinksParamEntity paramEntity = new ViewWinksParamEntity();

        PaginationEntity pe = paginationEntity;
        if (paginationEntity == null) {
            // Null pagination falls back to page 1 with no sort column or mode.
            pe = new PaginationEntity();
            pe.setCurrentPage(1);
        }
        paramEntity.setCurrentPage(String.valueOf(pe.getCurrentPage()));
        paramEntity.setSortColumn(pe.getSortColumn());
        paramEntity.setSortMode(pe.getSortMode());

        return generalAppService.retrieveWinks(paramEntity);
    }

    /**
     * Invoke the used app to save the new user image after signing up
     *
     * @param entity
     * @param imageName
     * @return Call<com.melrezo.entity.StatusEntity>
     */
    public Call<StatusEntity> invokeSaveImage(SignUpEntity entity, String imageName) {
        // split takes a regular expression, so the dot matches any character and only the text
        // before the first match is kept, e.g. "photo.png" gives "photo".
        if (imageName.endsWith(".png")) {
            imageName = imageName.split(".png")[0];
        }
        // entity must be non-null and carry the user id from sign-up.
        String userId = entity.getUserId();

        ProcessImageEntity processImageEntity = new ProcessImageEntity();
        processImageEntity.setImageName(imageName);
        processImageEntity.setUserId(userId);
        return generalAppService.saveSignUpImage(processImageEntity);
    }

    /**
     * Invoked by the used app at the end of the image crop operation to save
     * the used cropped image in his account.
     *
     * @param entity
     * @param newImage
     * @return Call<ViewProfileMobilePageV3Entity>
     */
    public Call<ViewProfileMobilePageV3Entity> invokeSaveCroppedImage(PictureEntity entity, String newImage) {
        // Same trimming as invokeSaveImage: the file name is cut before the first match of the
        // ".png" pattern.
        if (newImage.endsWith(".png")) {
            newImage = newImage.split(".png")[0];
        }
        SaveCroppedImageEntity input = new SaveCroppedImageEntity();
        input.setFileName(newImage);

        // entity must be non-null; only its S3 value is sent, with the trimmed file name.
        String pictureURL = entity.getS3();
        input.setS3(pictureURL);

        return generalAppService.saveCroppedImage(input);
    }

    /**
     * Invoked by the used app to save a new uploaded video
     *
     * @param fileName
     * @return
     */
    public Call<StatusEntity> invokeUpdateVideo(String fileName) {

        ProcessCropImageEntity entity = new ProcessCropImageEntity();
        entity.setNews3(fileName);

        VideoProcessEntity video = new VideoProcessEntity();
        video.setName(fileName);

        return generalAppService.invokeUpdateVideo(video);
    }

    /**
     * Invoked by the used app to update a new image on his behalf
     *
     * @param newImage
     * @return Call<com.melrezo.entity.ViewProfileMobilePageV3Entity>
     */
    public Call<ViewProfileMobilePageV3Entity> invokeUpdateImage(String newImage) {

        // Same trimming as invokeSaveImage, so "avatar.png" is sent as "avatar".
        if (newImage.endsWith(".png")) {
            newImage = newImage.split(".png")[0];
        }
        ProcessCropImageEntity entity = new ProcessCropImageEntity();
        entity.setNews3(newImage);

        return generalAppService.saveUpdateImage(entity);
    }


    /**
     * Invoke the used app to remove a specific user from his list of favorites.
     *
     * @param userId
     * @return
     */
    public Call<StatusEntity> removeFavorite(String userId) {
        RemoveFavouriteEntity removeFavourite = new RemoveFavouriteEntity();
        removeFavourite.setUserId(userId);

        return generalAppService.removeFromFavourite(removeFavourite);
    }


    /**
     * Invoked by the used app to permanently delete a mail conversation from his user account
     *
     * @param mailId
     * @return Call<com.melrezo.entity.StatusEntity>
     */
    public Call<StatusEntity> invokeDeleteMail(String mailId) {
        DeleteMailEntity deleteMail = new DeleteMailEntity();
        deleteMail.setMailId(mailId);
        return generalAppService.deleteMail(deleteMail);
    }

    /**
     * Invoke to check if a user has blocked another, or if another has blocked the user.
     *
     * @param input
     * @return
     */
    public Call<Boolean> retrieveBlockStatus(Long input) {
        return generalAppService.retrieveBlockStatus(input);
    }

    /**
     * Invoke to retrieve all new messages.
     *
     * @param input
     * @return
     */
    public Call<MailPersonResponseEntity> invokeRetrieveNewMessage(MessagesRequestEntity input) {
        return generalAppService.retrieveNewMessages(input);
    }


    /**
     * Invoke to retrieve messages between two users
     *
     * @param input
     * @return
     */
    public Call<MailPersonResponseEntity> invokeRetrieveMessage(MessagesRequestEntity input) {
        return generalAppService.retrieveMessages(input);
    }


    /**
     * Invoke used app to query the server for suggestions for a username
     *
     * @param userName
     * @return Call<com.melrezo.entity.UsernameSuggestionEntity>
     */
    public Call<UsernameSuggestionEntity> invokeRetrieveUsernameSuggestion(String userName) {
        return generalAppService.invokeRetrieveUsernameSuggestion(userName);
    }


    /**
     * Invoke the used app to retrieve suggested users.
     *
     * @param timeStamp
     * @return
     */
    public Call<SuggestionsMainEntity> invokeRetrieveSuggestions(Long timeStamp) {
        return generalAppService.retrieveSuggestion(timeStamp);
    }

    /**
     * Invoke the used app to retrieve all the settings information.
     *
     * @return
     */
    public Call<RetrieveUserSettingEntity> invokeRetrieveUserSettings() {
        this.showProgress(getString(R.string.msg_loading_settings));
        return generalAppService.retrieveSettings();
    }


    public Call<SignUpStatusEntity> invokeSaveUser1(final SignUpEntity input) {
        this.showProgress(getString(R.string.msg_pls_wait));
        return generalAppService.signupUser1(input);
    }

    public Call<SignUpStatusEntity> invokeSaveUser2(final SignUpEntity entity) {
        this.showProgress(getString(R.string.msg_saving_user));
        return generalAppService.signupUser2(entity);
    }

    /**
     * @param input
     * @return Call<com.melrezo.dto.MainSearchDTO>
     */
    public Call<MainSearchDTO> invokeSearch(final SearchMainEntity input) {
        // Supplies an empty pagination so the request never carries a null one. This and
        // wrapSearch change the caller's entity in place.
        if (input.getPaginationEntity() == null) {
            input.setPaginationEntity(new PaginationEntity());
        }
        wrapSearch(input);

        return generalAppService.executeSearch(input);
    }

    /**
     * Invoked by the used app to send a message(chat history) to the server
     *
     * @param input
     * @param chatId
     * @return Call<com.melrezo.entity.StatusEntity>
     */
    public Call<StatusEntity> invokeSendMessages(SaveChatDTO input, String chatId) {
        return generalAppService.saveMessage(input);
    }


    public Call<StatusEntity> logOutUser(LogoutEntity input) {
        return generalAppService.logOutUser(input);
    }

    public Call<ViewProfileMobilePageV3Entity> invokeUpdateUser3(final SignUpEntity entity) {
        this.showProgress(getString(R.string.msg_updating_user));
        return generalAppService.updateUser(entity);
    }


    public Call<RetrieveUserSettingEntity> invokeUpdateUserSettings(final RetrieveUserSettingEntity input) {
        return generalAppService.updateSettings(input);
    }

    public Call<MainSearchDTO> invokeSearchScroll(final SearchMainEntity input) {
        this.showProgress(getString(R.string.msg_loading));

        // Same preparation as invokeSearch; only the progress dialog differs.
        if (input.getPaginationEntity() == null) {
            input.setPaginationEntity(new PaginationEntity());
        }
        wrapSearch(input);

        return generalAppService.executeSearch(input);
    }

    /**
     * Maps the values shown in the search form to the values the server expects.
     *
     * @param input
     */
    public void wrapSearch(SearchMainEntity input) {
        // Requires a non-null search entity; a null age is fine because equals is called on the
        // literals.
        SearchEntity searchEntity = input.getSearchEntity();
        String sAge = searchEntity.getAge();

        // Maps the form's age label to the key the server expects, e.g. "Under 25" becomes
        // "twentyFive". Any other value, null included, passes through unchanged. Mapped keys
        // never equal a label, so a second run changes nothing.
        if ("Under 20".equals(sAge)) {
            searchEntity.setAge("twenty");
        }else if ("Under 25".equals(sAge)) {
            searchEntity.setAge("twentyFive");
        }else if ("Under 30".equals(sAge)) {
            searchEntity.setAge("thirty");
        }else if ("Under 40".equals(sAge)) {
            searchEntity.setAge("forty");
        }else if ("Under 50".equals(sAge)) {
            searchEntity.setAge("fifty");
        }else if ("Under 60".equals(sAge)) {
            searchEntity.setAge("sixty");
        }else if ("60 and over".equals(sAge)) {
            searchEntity.setAge("sixtyPlus");
        }

        String country = searchEntity.getCountry();
        // Placeholder entries mean nothing was picked, so they are cleared to null rather than
        // sent as a place name.
        if ("-Select Country-".equals(country)) {
            searchEntity.setCountry(null);
        }
        String state = searchEntity.getState();
        if ("-Select State-".equals(state)) {
            searchEntity.setState(null);
        }
        String city = searchEntity.getCity();
        if ("-Select City-".equals(city)) {
            searchEntity.setCity(null);
        }
    }

    /*-------------------------------------------------------------------*
     *                        REST ZONE ENDS                             *
     * --------------------------------------------------------------------*/


    public void invokeFlagProfile(FlagProfileEntity flagProfileEntity) {
        // Both callbacks ignore the result. The Call is kept so cleanUpLocal can cancel it.
        callFlagProfile = generalAppService.flagProfile(flagProfileEntity);
        callFlagProfile.enqueue(new Callback<FlagProfileEntity>() {
            @Override
            public void onResponse(Call<FlagProfileEntity> call, Response<FlagProfileEntity> response) {

            }

            @Override
            public void onFailure(Call<FlagProfileEntity> call, Throwable t) {

            }
        });
    }


    public Call<LocationMatchEntity> retrieveMatchesLocation(LocationMatchParamEntity locationMatchParamEntity) {
        showProgress(getString(R.string.msg_please_wait));
        // Overwrites any distance the caller set with 200, on the caller's own entity.
        locationMatchParamEntity.setDistance(200);
        return generalAppService.retrieveMatchesLocation(locationMatchParamEntity);
    }

    public Call<LocationMatchEntity> retrieveShuffle(LocationMatchParamEntity locationMatchParamEntity) {
        showProgress(getString(R.string.msg_please_wait));

        // Same fixed distance of 200 as retrieveMatchesLocation.
        locationMatchParamEntity.setDistance(200);
        return generalAppService.retrieveShuffle(locationMatchParamEntity);
    }

    /**
     * Helper method to easily show progress msg
     *
     * @param msg
     */
    protected void showProgress(String msg) {
        // A new dialog on every call; the field then points to it, and that is the one later
        // closed.
        progress = MessagesUtil.createProgressDialog(this);
        progress.setMessage(msg);
        progress.show();
    }

    /**
     * Invoked to view profile
     * @param username
     * @param callingScreen
     * @param isViewOwn
     */
    public void invokeViewProfile(String username, String callingScreen, boolean isViewOwn) {
        showProgress(getString(R.string.msg_loading));

        // Kept in a field so cleanUpLocal can cancel it when the screen stops.
        callViewUser = generalAppService.retrieveProfile(username);
        callViewUser.enqueue(new Callback<ViewProfileMobilePageV3Entity>() {
            @Override
            public void onResponse(Call<ViewProfileMobilePageV3Entity> call, Response<ViewProfileMobilePageV3Entity> response) {
                // body() is null for a non-2xx response, and processViewProfile then shows the
                // retrieve-profile error. Gson writes a null entity as the text "null", so that
                // text is what gets cached.
                ViewProfileMobilePageV3Entity entity = response.body();
                saveProfileToDB(entity);
                processViewProfile(entity, callingScreen, isViewOwn);
            }
            @Override
            public void onFailure(Call<ViewProfileMobilePageV3Entity> call, Throwable t) {
                ViewProfileMobilePageV3Entity entity = new ViewProfileMobilePageV3Entity();
                // "99" marks a failed request, and processViewProfile treats it like a missing
                // profile.
                entity.setErrorCode("99");
                processViewProfile(entity, callingScreen, isViewOwn);
            }
        });
    }

    private void saveProfileToDB(ViewProfileMobilePageV3Entity entity) {
        // Runs off the main thread, so the cached copy may be written after processViewProfile has
        // already opened the next screen.
        AsyncTask.execute(() -> {
            String json = new Gson().toJson(entity);
            TinyDB tinyDB = new TinyDB(this);
            tinyDB.putString("ViewProfileMobilePageEntity", json);
        });
    }

    /**
     * Check if username already exists in backend system
     * @param username
     * @return
     */
    protected Call<Boolean> checkIfUsernameExist(String username) {
        return generalAppService.usernameExist(username);
    }

    /**
     * Checks if email address already exists for a user
     * @param email
     * @return
     */
    protected Call<Boolean> checkIfEmailExist(String email) {
        return generalAppService.emailExist(email);
    }

    /**
     * Process the view profile of a user
     * @param ent
     * @param callingScreen
     * @param isViewOwn
     */
    protected void processViewProfile(ViewProfileMobilePageV3Entity ent, final String callingScreen, boolean isViewOwn) {
        // Closes the dialog opened by invokeViewProfile before any result dialog or screen change.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        if (ent == null) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_retrieve_profile_error), this);
            return;
        }

        String username = ent.getUsername();
        if (!StringUtils.isBlank(username)) {
            // The entity is stored before the error checks below, so error results are stored too.
            // The fixed key is overwritten by every profile viewed.
            SessionEngine.storeAttribute(username, ent);
        }

        SessionEngine.storeAttribute("viewProfileEntity", ent);

        String errorCode = ent.getErrorCode();
        // Code 45 is checked before the id test, so a timeout gets its own message even when the
        // id is missing.
        if ("45".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout), this);
            return;
        }

        // A missing id or code 99 means there is no usable profile. A paused screen shows nothing;
        // this covers a request cancelled in onStop, because onPause has run by then.
        if (ent == null || ent.getId() == null || "99".equals(errorCode)) {

            if (!mIsRunning) return;

            // isViewOwn only chooses the error text; which screen opens depends on callingScreen.
            if (isViewOwn) {
                MessagesUtil.showMessageDialog("Status", getApplicationContext().getString(R.string.msg_user_does_not_exist), this);
            }else {
                MessagesUtil.showMessageDialog("Status", getApplicationContext().getString(R.string.msg_error_loading_profile), this);
            }
            return;
        }

        // A null callingScreen opens ViewProfileActivity; any other value, including an empty
        // string, opens ViewMyProfileActivity.
        if (callingScreen == null) {
            Intent intent = new Intent(getApplication(), ViewProfileActivity.class);
            startActivity(intent);

        }else {
            Intent intent = new Intent(getApplication(), ViewMyProfileActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both onStop and onDestroy clean up; fields are nulled, so the second run finds nothing
        // to cancel.
        cleanUpLocal();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsRunning = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUpLocal();
    }

    private void cleanUpLocal() {
        if (progress != null && progress.isShowing()) {
            progress.hide();
            progress = null;
        }

        if (callFlagProfile != null) {
            // Cancelling an enqueued Retrofit call makes it report to onFailure. For the profile
            // call, that reaches processViewProfile with code 99 while mIsRunning is already
            // false, so no dialog appears.
            callFlagProfile.cancel();
            callFlagProfile = null;
        }
        if (callViewUser != null) {
            callViewUser.cancel();
            callViewUser = null;
        }
    }
}
