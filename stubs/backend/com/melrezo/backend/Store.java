// Stand-in for the app's server: everything it keeps, in memory.
package com.melrezo.backend;

import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.PictureEntity;
import com.melrezo.entity.RetrieveUserSettingEntity;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Lists are paged PAGE_SIZE rows at a time, pages counting from 1. Handlers work on it while
 * holding its lock; tests read it the same way.
 */
public class Store {

    public static final int PAGE_SIZE = 10;

    public final Map<Long, Member> members = new LinkedHashMap<>();
    /** Stored objects by "bucket/key", e.g. "melrezo/abc.png", "melrezo/abc_140.png", "njvideo-gen/v1.mp4". */
    public final Map<String, byte[]> media = new ConcurrentHashMap<>();
    public final List<Link> winks = new ArrayList<>();
    public final List<Link> views = new ArrayList<>();
    public final List<Link> favourites = new ArrayList<>();
    public final List<Link> blocks = new ArrayList<>();
    /** text: the reason given. */
    public final List<Link> flags = new ArrayList<>();
    public final List<Chat> chats = new ArrayList<>();
    /** Logged locations: "memberId latitude longitude". */
    public final List<String> locations = new ArrayList<>();
    public final List<String> exceptions = new ArrayList<>();
    /** Mails sent (also printed): "to|subject|text". */
    public final List<String> mails = new ArrayList<>();
    private long nextId = 1;

    public static final class Member {
        public final long id;
        /** Account and profile as signed up or last updated; the password is a SHA-256 hex digest. */
        public final SignUpEntity profile;
        /** Name of the profile picture (UrlService appends the size suffix). */
        public String s3;
        public final List<PictureEntity> pictures = new ArrayList<>();
        public final RetrieveUserSettingEntity settings = new RetrieveUserSettingEntity();
        public String fcmToken;
        public final List<String> devices = new ArrayList<>();
        public String verificationCode;
        /** Logouts so far; a JWT is good only for the count it was issued at. */
        public int logouts;
        public Double latitude;
        public Double longitude;

        Member(long id, SignUpEntity profile) {
            this.id = id;
            this.profile = profile;
        }

        public String name() {
            return profile.getUsername();
        }
    }

    /** from did something to to (winked, viewed, favourited, blocked, flagged), latest at time. */
    public static final class Link {
        public final long id;
        public final long from;
        public final long to;
        public long time = System.currentTimeMillis();
        public String text;

        Link(long id, long from, long to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    public static final class Chat {
        public final long id;
        public final long from;
        public final long to;
        public final String text;
        public final long time = System.currentTimeMillis();
        public boolean read;
        public boolean hiddenForFrom;
        public boolean hiddenForTo;

        Chat(long id, long from, long to, String text) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }

    /** Creates a member from a whole sign-up entity (the password in plain text). */
    public Member create(SignUpEntity e) {
        Member m = new Member(nextId++, e);
        e.setPassword(hash(e.getPassword()));
        e.setUserId(String.valueOf(m.id));
        m.settings.setReceiveDailyMatches("true");
        m.settings.setReceiveMailNotification("true");
        m.settings.setReceiveWinkNotification("true");
        m.settings.setEmailVerified("false");
        members.put(m.id, m);
        return m;
    }

    public void delete(Member m) {
        members.remove(m.id);
        for (List<Link> l : List.of(winks, views, favourites, blocks)) l.removeIf(k -> k.from == m.id || k.to == m.id);
        chats.removeIf(c -> c.from == m.id || c.to == m.id);
    }

    public Member byName(String username) {
        return members.values().stream().filter(m -> username.equalsIgnoreCase(m.name())).findFirst().orElse(null);
    }

    public Member byEmail(String email) {
        return members.values().stream().filter(m -> email.equalsIgnoreCase(m.profile.getEmail())).findFirst().orElse(null);
    }

    public Member byId(String id) {
        try {
            return members.get(Long.valueOf(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public long nextId() {
        return nextId++;
    }

    /** The link from -> to in the list, or null. */
    public Link link(List<Link> list, long from, long to) {
        return list.stream().filter(k -> k.from == from && k.to == to).findFirst().orElse(null);
    }

    /** Adds from -> to, or moves an existing one to now; returns false when it existed. */
    public boolean put(List<Link> list, long from, long to) {
        Link k = link(list, from, to);
        if (k != null) {
            k.time = System.currentTimeMillis();
            return false;
        }
        list.add(new Link(nextId++, from, to));
        return true;
    }

    /** Members other than me, where neither has blocked the other. */
    public Stream<Member> others(Member me) {
        return members.values().stream().filter(m -> m.id != me.id
                && link(blocks, me.id, m.id) == null && link(blocks, m.id, me.id) == null);
    }

    /** The links whose key side (from or to) is value and whose members both exist, latest first. */
    public List<Link> latest(List<Link> list, Function<Link, Long> key, long value) {
        return list.stream().filter(k -> key.apply(k) == value && members.containsKey(k.from) && members.containsKey(k.to))
                .sorted(Comparator.comparingLong((Link k) -> k.time).reversed()).collect(Collectors.toList());
    }

    public static String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static int age(Member m) {
        return age(m.profile.getDateOfBirth());
    }

    public static int age(Long dob) {
        if (dob == null) return 0;
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(dob);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        born.add(Calendar.YEAR, age);
        if (born.after(now)) age--;
        return age;
    }

    public static String location(Member m) {
        return Stream.of(m.profile.getCity(), m.profile.getState(), m.profile.getCountry()).filter(s -> s != null && !s.trim().isEmpty())
                .collect(Collectors.joining(", "));
    }

    public static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    /**
     * Sorts by sortColumn age, username, location or id (idOf: date added, or member id) and
     * sortMode asc/desc; with no column the list keeps its order.
     */
    public static <T> List<T> sort(List<T> list, Function<T, Member> who, ToLongFunction<T> idOf, String column, String mode) {
        Comparator<T> c;
        if ("age".equals(column)) c = Comparator.comparingInt(t -> age(who.apply(t)));
        else if ("username".equals(column)) c = Comparator.comparing(t -> who.apply(t).name().toLowerCase(Locale.ROOT));
        else if ("location".equals(column)) c = Comparator.comparing(t -> location(who.apply(t)).toLowerCase(Locale.ROOT));
        else if ("id".equals(column)) c = Comparator.comparingLong(idOf);
        else return list;
        List<T> sorted = new ArrayList<>(list);
        sorted.sort("desc".equalsIgnoreCase(mode) ? c.reversed() : c);
        return sorted;
    }

    /** The rows of the page asked for (text or number, 1 when missing); fills pe with the paging state. */
    public static <T> List<T> page(List<T> all, Object page, PaginationEntity pe) {
        int current = 1;
        try {
            current = Math.max(1, Integer.parseInt(String.valueOf(page).trim()));
        } catch (NumberFormatException ignored) {
        }
        int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        pe.setCurrentPage(current);
        pe.setTotalNumberPages(pages);
        pe.setTotalNumberRecords(all.size());
        pe.setTotalNumberOfrecords(all.size());
        pe.setDisplayNextButton(current < pages);
        pe.setDisplayPrevButton(current > 1);
        int from = Math.min(all.size(), (current - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** Member m's profile as viewer sees it. */
    public ViewProfileMobilePageV3Entity profile(Member m, Member viewer) {
        SignUpEntity p = m.profile;
        ViewProfileMobilePageV3Entity v = new ViewProfileMobilePageV3Entity();
        v.setId(m.id);
        v.setUsername(p.getUsername());
        v.setAge(String.valueOf(age(m)));
        v.setGender(p.getSex());
        v.setLookingFor(p.getLookingFor());
        v.setCountry(p.getCountry());
        v.setState(p.getState());
        v.setCity(p.getCity());
        v.setEthnicity(p.getEthnicity());
        v.setReligion(p.getReligion());
        v.setEducation(p.getEducation());
        v.setKids(p.getKids());
        v.setDrink(p.getDrink());
        v.setSmoke(p.getSmoke());
        v.setBodyType(p.getBodyType());
        try {
            v.setHeight(Integer.valueOf(p.getHeight().trim()));
        } catch (RuntimeException ignored) {
        }
        v.setHeadline(p.getTitle());
        v.setDescription(p.getDescription());
        v.setWhyAreULooking(p.getWhyAreYouLooking());
        v.setLongestRelationshipDuration(p.getLongestRelationshipDuration());
        v.setDateSomeoneWithKids(p.getDateOneWhoHasKids());
        v.setDateSomeoneWhoDrinks(p.getDateOneWhoDrinks());
        v.setDateSomeoneWhoSmokes(p.getDateOneWhoSmokes());
        v.setInterest(p.getSelectedInterestList() == null ? "" : String.join(":", p.getSelectedInterestList()));
        v.setFavouriteMusic(p.getMusicList() == null ? "" : String.join(":", p.getMusicList()));
        v.setS3(m.s3);
        v.setListOfImages(new ArrayList<>(m.pictures));
        v.setListOfImagesS3(m.pictures.stream().map(PictureEntity::getS3).collect(Collectors.toList()));
        v.setFavourite(link(favourites, viewer.id, m.id) != null);
        v.setiBlockedUser(String.valueOf(link(blocks, viewer.id, m.id) != null));
        v.setUserBlockedMe(String.valueOf(link(blocks, m.id, viewer.id) != null));
        v.setErrorCode("success");
        return v;
    }
}
