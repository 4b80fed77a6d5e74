// Stand-in for the app's server: profiles, pictures (with their size variants) and videos.
package com.melrezo.backend;

import com.melrezo.backend.Store.Member;
import com.melrezo.entity.DeleteImageEntity;
import com.melrezo.entity.MakeGalleryImageEntity;
import com.melrezo.entity.PictureEntity;
import com.melrezo.entity.ProcessCropImageEntity;
import com.melrezo.entity.ProcessImageEntity;
import com.melrezo.entity.SaveCroppedImageEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.VideoProcessEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

class ProfileHandlers {

    /** The widths UrlService asks for: <name>_<width>.png. */
    static final int[] SIZES = {100, 140, 200, 300, 600};

    static void register(BackendServer b) {
        Store store = b.store;

        b.route("GET", "rest/secured/ios/userv3/viewprofile/v3/", c -> {
            Member m = store.byName(c.arg);
            if (m == null) {
                ViewProfileMobilePageV3Entity none = new ViewProfileMobilePageV3Entity();
                none.setErrorCode("99");
                return none;
            }
            if (m.id != c.me.id) store.put(store.views, c.me.id, m.id);
            return store.profile(m, c.me);
        });

        b.route("POST", "rest/secured/android/updateprofile/updatev2", c -> {
            SignUpEntity in = c.body(SignUpEntity.class);
            SignUpEntity p = c.me.profile;
            if (in.getCountry() != null) p.setCountry(in.getCountry());
            if (in.getState() != null) p.setState(in.getState());
            if (in.getCity() != null) p.setCity(in.getCity());
            if (in.getBodyType() != null) p.setBodyType(in.getBodyType());
            if (in.getHeight() != null) p.setHeight(in.getHeight());
            if (in.getEthnicity() != null) p.setEthnicity(in.getEthnicity());
            if (in.getReligion() != null) p.setReligion(in.getReligion());
            if (in.getEducation() != null) p.setEducation(in.getEducation());
            if (in.getDrink() != null) p.setDrink(in.getDrink());
            if (in.getSmoke() != null) p.setSmoke(in.getSmoke());
            if (in.getKids() != null) p.setKids(in.getKids());
            if (in.getDateOneWhoDrinks() != null) p.setDateOneWhoDrinks(in.getDateOneWhoDrinks());
            if (in.getDateOneWhoSmokes() != null) p.setDateOneWhoSmokes(in.getDateOneWhoSmokes());
            if (in.getDateOneWhoHasKids() != null) p.setDateOneWhoHasKids(in.getDateOneWhoHasKids());
            if (in.getLongestRelationshipDuration() != null) p.setLongestRelationshipDuration(in.getLongestRelationshipDuration());
            if (in.getMusicList() != null) p.setMusicList(in.getMusicList());
            if (in.getSelectedInterestList() != null) p.setSelectedInterestList(in.getSelectedInterestList());
            if (in.getDescription() != null) p.setDescription(in.getDescription());
            if (in.getWhyAreYouLooking() != null) p.setWhyAreYouLooking(in.getWhyAreYouLooking());
            if (in.getTitle() != null) p.setTitle(in.getTitle());
            return store.profile(c.me, c.me);
        });

        // Sign-up picture: not yet logged in, so the member comes from the body.
        b.route("POST", "rest/imagemobile/process", c -> {
            ProcessImageEntity in = c.body(ProcessImageEntity.class);
            Member m = in.getUserId() == null ? null : store.byId(in.getUserId());
            if (m == null || !scale(store, in.getImageName())) return AccountHandlers.status("99", "The picture could not be saved");
            m.s3 = add(store, m, in.getImageName(), false).getS3();
            return AccountHandlers.status(null, null);
        });

        b.route("POST", "rest/secured/ios/modifyimage/processimageV3", c -> {
            String name = c.body(ProcessCropImageEntity.class).getNews3();
            if (!scale(store, name)) return failed(store, c.me);
            PictureEntity pic = add(store, c.me, name, false);
            if (c.me.s3 == null) c.me.s3 = pic.getS3();
            return store.profile(c.me, c.me);
        });

        b.route("POST", "rest/secured/ios/modifyimage/process-and", c -> {
            SaveCroppedImageEntity in = c.body(SaveCroppedImageEntity.class);
            PictureEntity pic = c.me.pictures.stream().filter(p -> !p.isVideo() && p.getS3().equals(in.getS3())).findFirst().orElse(null);
            return replace(store, c.me, pic, in.getFileName());
        });
        b.route("POST", "rest/secured/ios/modifyimage/processandroid", c -> {
            ProcessCropImageEntity in = c.body(ProcessCropImageEntity.class);
            return replace(store, c.me, picture(c.me, String.valueOf(in.getPictureId())), in.getNews3());
        });

        b.route("POST", "rest/secured/ios/updateprofile/makegalleryv2", c -> {
            PictureEntity pic = picture(c.me, c.body(MakeGalleryImageEntity.class).getImageId());
            if (pic == null || pic.isVideo()) return failed(store, c.me);
            c.me.s3 = pic.getS3();
            return store.profile(c.me, c.me);
        });

        b.route("POST", "rest/secured/ios/modifyimage/v3/delete", c -> {
            PictureEntity pic = picture(c.me, c.body(DeleteImageEntity.class).getImageId());
            if (pic == null) throw new BackendServer.Fail(404);
            c.me.pictures.remove(pic);
            if (pic.isVideo()) {
                store.media.remove("njvideo-gen/" + pic.getS3() + ".mp4");
            } else {
                store.media.remove("melrezo/" + pic.getS3() + ".png");
                for (int size : SIZES) store.media.remove("melrezo/" + pic.getS3() + "_" + size + ".png");
                if (pic.getS3().equals(c.me.s3)) {
                    c.me.s3 = c.me.pictures.stream().filter(p -> !p.isVideo()).map(PictureEntity::getS3).findFirst().orElse(null);
                }
            }
            return store.profile(c.me, c.me);
        });

        // Video name: the uploaded key, "<s3>.mp4" in bucket njvideo-gen.
        b.route("POST", "rest/secured/video/save", c -> {
            String name = c.body(VideoProcessEntity.class).getName();
            String s3 = name == null ? "" : name.endsWith(".mp4") ? name.substring(0, name.length() - 4) : name;
            if (!store.media.containsKey("njvideo-gen/" + s3 + ".mp4")) {
                StatusEntity s = AccountHandlers.status("99", "The video was not uploaded");
                s.setStatus("99");
                return s;
            }
            add(store, c.me, s3, true);
            return AccountHandlers.status(null, null);
        });
    }

    private static PictureEntity picture(Member m, String id) {
        return m.pictures.stream().filter(p -> String.valueOf(p.getId()).equals(id)).findFirst().orElse(null);
    }

    private static PictureEntity add(Store store, Member m, String s3, boolean video) {
        PictureEntity pic = new PictureEntity();
        pic.setId(store.nextId());
        pic.setS3(s3);
        pic.setVideo(video);
        m.pictures.add(pic);
        return pic;
    }

    /** The picture now shows the (cropped) image name; a profile picture stays the profile picture. */
    private static ViewProfileMobilePageV3Entity replace(Store store, Member m, PictureEntity pic, String name) throws Exception {
        if (pic == null || pic.isVideo() || !scale(store, name)) return failed(store, m);
        if (pic.getS3().equals(m.s3)) m.s3 = name;
        pic.setS3(name);
        return store.profile(m, m);
    }

    private static ViewProfileMobilePageV3Entity failed(Store store, Member m) {
        ViewProfileMobilePageV3Entity v = store.profile(m, m);
        v.setErrorCode("99");
        return v;
    }

    /** Makes the size variants of the stored melrezo/<name>.png; false when it is missing or no image. */
    static boolean scale(Store store, String name) throws Exception {
        byte[] png = name == null ? null : store.media.get("melrezo/" + name + ".png");
        BufferedImage image = png == null ? null : ImageIO.read(new ByteArrayInputStream(png));
        if (image == null) return false;
        for (int width : SIZES) {
            int height = Math.max(1, image.getHeight() * width / image.getWidth());
            BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(scaled, "png", out);
            store.media.put("melrezo/" + name + "_" + width + ".png", out.toByteArray());
        }
        return true;
    }
}
