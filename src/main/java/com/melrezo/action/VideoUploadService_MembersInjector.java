/*
 * Dagger members injector that sets VideoUploadService.generalAppService from a provider. create
 * and the constructor only store the provider. injectMembers fetches a value from it and assigns
 * the field through injectGeneralAppService.
 */
package com.melrezo.action;

import com.melrezo.service.GeneralAppService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for VideoUploadService. It assigns the field directly, so it must stay
 * non-private.
 */
public final class VideoUploadService_MembersInjector implements MembersInjector<VideoUploadService> {
  private final Provider<GeneralAppService> generalAppServiceProvider;

  public VideoUploadService_MembersInjector(Provider<GeneralAppService> generalAppServiceProvider) {
    this.generalAppServiceProvider = generalAppServiceProvider;
  }

  /**
   * Static factory that is the same as calling the constructor.
   */
  public static MembersInjector<VideoUploadService> create(
      Provider<GeneralAppService> generalAppServiceProvider) {
    return new VideoUploadService_MembersInjector(generalAppServiceProvider);
  }

  @Override
  public void injectMembers(VideoUploadService instance) {
    // Asks the provider on every call, so whether instances share one service depends on the
    // provider's binding.
    injectGeneralAppService(instance, generalAppServiceProvider.get());
  }

  public static void injectGeneralAppService(
      VideoUploadService instance, GeneralAppService generalAppService) {
    // Direct field assignment, which works only while the field is non-private and in the same
    // package.
    instance.generalAppService = generalAppService;
  }
}
