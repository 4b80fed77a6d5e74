// Stand-in for the app's server: search, member lists, winks, favourites, blocks and flags.
package com.melrezo.backend;

import com.google.gson.JsonObject;
import com.melrezo.backend.Store.Link;
import com.melrezo.backend.Store.Member;
import com.melrezo.dto.MainSearchDTO;
import com.melrezo.dto.SearchCardDTO;
import com.melrezo.entity.AddToFavouriteEntity;
import com.melrezo.entity.BlockProfileEntity;
import com.melrezo.entity.FlagProfileEntity;
import com.melrezo.entity.LocationMatchDetailEntity;
import com.melrezo.entity.LocationMatchEntity;
import com.melrezo.entity.LocationMatchParamEntity;
import com.melrezo.entity.MyMatchEntity;
import com.melrezo.entity.MyMatchMainEntity;
import com.melrezo.entity.MyMatchesParamEntity;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.RemoveFavouriteEntity;
import com.melrezo.entity.RetrieveFavouriteEntity;
import com.melrezo.entity.RetrieveFavouriteMainEntity;
import com.melrezo.entity.RetrieveWinkEntity;
import com.melrezo.entity.SearchEntity;
import com.melrezo.entity.SearchMainEntity;
import com.melrezo.entity.SuggestionsMainEntity;
import com.melrezo.entity.UsernameSuggest;
import com.melrezo.entity.UsernameSuggestionEntity;
import com.melrezo.entity.ViewFavParamEntity;
import com.melrezo.entity.ViewProfileSuggestionEntity;
import com.melrezo.entity.ViewWinksParamEntity;
import com.melrezo.entity.ViewedMeEntity;
import com.melrezo.entity.ViewedMeMainEntity;
import com.melrezo.entity.ViewedMeParamEntity;
import com.melrezo.entity.WinkAtUserEntity;
import com.melrezo.entity.WinkEntity;
import com.melrezo.json.WinkServiceEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class ListHandlers {

    /** The search form's age keys (RestActivity.wrapSearch) as age bounds [from, below). */
    private static final Map<String, int[]> AGES = Map.of("twenty", new int[]{0, 20}, "twentyFive", new int[]{0, 25},
            "thirty", new int[]{0, 30}, "forty", new int[]{0, 40}, "fifty", new int[]{0, 50}, "sixty", new int[]{0, 60},
            "sixtyPlus", new int[]{60, 1000});

    static void register(BackendServer b) {
        Store store = b.store;

        b.route("GET", "rest/secured/user/usernamesuggestion/", c -> {
            UsernameSuggestionEntity out = new UsernameSuggestionEntity();
            out.setUsernameList(store.others(c.me).filter(m -> m.name().toLowerCase(Locale.ROOT).startsWith(c.arg.toLowerCase(Locale.ROOT)))
                    .sorted(Comparator.comparing(m -> m.name().toLowerCase(Locale.ROOT))).limit(10).map(m -> {
                        UsernameSuggest u = new UsernameSuggest();
                        u.setUsername(m.name());
                        u.setS3(m.s3);
                        return u;
                    }).collect(Collectors.toList()));
            return out;
        });

        b.route("POST", "rest/secured/ios/search/execute", c -> {
            SearchMainEntity in = c.body(SearchMainEntity.class);
            SearchEntity s = in.getSearchEntity() == null ? new SearchEntity() : in.getSearchEntity();
            PaginationEntity pe = in.getPaginationEntity() == null ? new PaginationEntity() : in.getPaginationEntity();
            int[] ages = s.getAge() == null ? null : AGES.get(s.getAge());
            List<Member> found = store.others(c.me)
                    .filter(m -> wants(s.getLookingFor(), m.profile.getSex()))
                    .filter(m -> ages == null || (Store.age(m) >= ages[0] && Store.age(m) < ages[1]))
                    .filter(m -> !s.isHasImage() || m.s3 != null)
                    .filter(m -> is(s.getCountry(), m.profile.getCountry()) && is(s.getState(), m.profile.getState()) && is(s.getCity(), m.profile.getCity())
                            && is(s.getKids(), m.profile.getKids()) && is(s.getEthnicity(), m.profile.getEthnicity())
                            && is(s.getEducation(), m.profile.getEducation()) && is(s.getReligion(), m.profile.getReligion())
                            && is(s.getDrinks(), m.profile.getDrink()) && is(s.getSmokes(), m.profile.getSmoke())
                            && is(s.getBodyType(), m.profile.getBodyType()))
                    .sorted(Comparator.comparingLong((Member m) -> m.id).reversed()).collect(Collectors.toList());
            MainSearchDTO out = new MainSearchDTO();
            out.setSearchCardDTOList(Store.page(Store.sort(found, m -> m, m -> m.id, pe.getSortColumn(), pe.getSortMode()),
                    pe.getCurrentPage(), pe).stream().map(m -> {
                SearchCardDTO d = new SearchCardDTO();
                d.setUsername(m.name());
                d.setAge(Store.age(m));
                // The result row appends the country itself.
                d.setLocation(Stream.of(m.profile.getCity(), m.profile.getState()).filter(v -> v != null && !v.trim().isEmpty())
                        .collect(Collectors.joining(", ")));
                d.setCountry(m.profile.getCountry());
                d.setS3(m.s3);
                return d;
            }).collect(Collectors.toList()));
            out.setPaginationEntity(pe);
            return out;
        });

        b.route("POST", "rest/secured/ios/mymatches/retrieve", c -> {
            MyMatchesParamEntity in = c.body(MyMatchesParamEntity.class);
            List<Member> found = store.others(c.me)
                    .filter(m -> wants(c.me.profile.getLookingFor(), m.profile.getSex()) && wants(m.profile.getLookingFor(), c.me.profile.getSex()))
                    .sorted(Comparator.comparingLong((Member m) -> m.id).reversed()).collect(Collectors.toList());
            MyMatchMainEntity out = new MyMatchMainEntity();
            PaginationEntity pe = paging(in.getSortColumn(), in.getSortMode());
            out.setMyMatchEntityList(Store.page(Store.sort(found, m -> m, m -> m.id, in.getSortColumn(), in.getSortMode()),
                    in.getCurrentPage(), pe).stream().map(m -> {
                MyMatchEntity e = new MyMatchEntity();
                e.setUsername(m.name());
                e.setAge(String.valueOf(Store.age(m)));
                e.setLocation(Store.location(m));
                e.setCountry(m.profile.getCountry());
                e.setS3(m.s3);
                return e;
            }).collect(Collectors.toList()));
            out.setPaginationEntity(pe);
            out.setErrorCode("success");
            return out;
        });

        b.route("POST", "rest/secured/ios/viewedme/retrieve", c -> {
            ViewedMeParamEntity in = c.body(ViewedMeParamEntity.class);
            ViewedMeMainEntity out = new ViewedMeMainEntity();
            PaginationEntity pe = new PaginationEntity();
            out.setViewedMeEntityList(Store.page(store.latest(store.views, k -> k.to, c.me.id), in.getCurrentPage(), pe).stream().map(k -> {
                Member m = store.members.get(k.from);
                ViewedMeEntity e = new ViewedMeEntity();
                e.setUsername(m.name());
                e.setAge(String.valueOf(Store.age(m)));
                e.setCity(m.profile.getCity());
                e.setState(m.profile.getState());
                e.setCountry(m.profile.getCountry());
                e.setDateViewed(Store.date(k.time));
                e.setS3(m.s3);
                return e;
            }).collect(Collectors.toList()));
            out.setPaginationEntity(pe);
            out.setErrorCode("success");
            return out;
        });

        // executeWink and retrieveWinks share the path; a body with sender/receiver is a wink.
        b.route("POST", "rest/secured/ios/winks/retrieve", c -> {
            JsonObject json = BackendServer.GSON.fromJson(c.body, JsonObject.class);
            if (json.has("sender") || json.has("receiver")) {
                Member to = store.byId(String.valueOf(c.body(WinkAtUserEntity.class).getReceiver()));
                WinkServiceEntity out = new WinkServiceEntity();
                boolean allowed = to != null && to.id != c.me.id && store.link(store.blocks, to.id, c.me.id) == null;
                if (allowed) store.put(store.winks, c.me.id, to.id);
                out.setErrorCode(allowed ? "success" : "99");
                return out;
            }
            ViewWinksParamEntity in = c.body(ViewWinksParamEntity.class);
            List<Link> winks = store.latest(store.winks, k -> k.to, c.me.id);
            PaginationEntity pe = paging(in.getSortColumn(), in.getSortMode());
            RetrieveWinkEntity out = new RetrieveWinkEntity();
            out.setWinkEntityList(Store.page(Store.sort(winks, k -> store.members.get(k.from), k -> k.id, in.getSortColumn(), in.getSortMode()),
                    in.getCurrentPage(), pe).stream().map(k -> {
                Member m = store.members.get(k.from);
                WinkEntity e = new WinkEntity();
                e.setUsername(m.name());
                e.setAge(String.valueOf(Store.age(m)));
                e.setLocation(Store.location(m));
                e.setS3(m.s3);
                return e;
            }).collect(Collectors.toList()));
            out.setPaginationEntity(pe);
            out.setErrorCode("success");
            return out;
        });

        b.route("POST", "rest/secured/favorite/addtofav", c -> {
            Member m = store.byId(c.body(AddToFavouriteEntity.class).getUserId());
            if (m == null || m.id == c.me.id) return AccountHandlers.status("99", "No such member");
            if (store.link(store.favourites, c.me.id, m.id) != null) return AccountHandlers.status("entry_exist", "Already a favourite");
            store.put(store.favourites, c.me.id, m.id);
            return AccountHandlers.status(null, null);
        });
        b.route("POST", "rest/secured/ios/favorite/remove", c -> {
            Member m = store.byId(c.body(RemoveFavouriteEntity.class).getUserId());
            Link k = m == null ? null : store.link(store.favourites, c.me.id, m.id);
            if (k == null) return AccountHandlers.status("99", "Not a favourite");
            store.favourites.remove(k);
            return AccountHandlers.status(null, null);
        });
        b.route("POST", "rest/secured/ios/favorite/retrieve", c -> {
            ViewFavParamEntity in = c.body(ViewFavParamEntity.class);
            List<Link> favourites = store.latest(store.favourites, k -> k.from, c.me.id);
            PaginationEntity pe = paging(in.getSortColumn(), in.getSortMode());
            RetrieveFavouriteMainEntity out = new RetrieveFavouriteMainEntity();
            out.setRetrieveFavouriteEntityList(Store.page(Store.sort(favourites, k -> store.members.get(k.to), k -> k.id,
                    in.getSortColumn(), in.getSortMode()), in.getCurrentPage(), pe).stream().map(k -> {
                Member m = store.members.get(k.to);
                RetrieveFavouriteEntity e = new RetrieveFavouriteEntity();
                e.setUserId(String.valueOf(m.id));
                e.setUsername(m.name());
                e.setBirthDate(m.profile.getDateOfBirth() == null ? null : String.valueOf(m.profile.getDateOfBirth()));
                e.setCity(m.profile.getCity());
                e.setState(m.profile.getState());
                e.setCountry(m.profile.getCountry());
                e.setS3(m.s3);
                return e;
            }).collect(Collectors.toList()));
            out.setPaginationEntity(pe);
            out.setErrorCode("success");
            return out;
        });

        // Members of the viewed member's sex, nearest to their age first.
        b.route("GET", "rest/secured/viewprof/suggestions/", c -> {
            Member viewed = store.byId(c.arg);
            SuggestionsMainEntity out = new SuggestionsMainEntity();
            if (viewed == null) throw new BackendServer.Fail(404);
            out.setListOfSuggestions(store.others(c.me).filter(m -> m.id != viewed.id && is(viewed.profile.getSex(), m.profile.getSex()))
                    .sorted(Comparator.comparingInt(m -> Math.abs(Store.age(m) - Store.age(viewed)))).limit(10).map(m -> {
                        ViewProfileSuggestionEntity e = new ViewProfileSuggestionEntity();
                        e.setUsername(m.name());
                        e.setAge(Store.age(m));
                        e.setLocation(Store.location(m));
                        e.setS3(m.s3);
                        return e;
                    }).collect(Collectors.toList()));
            return out;
        });

        b.route("POST", "rest/secured/ios/locationmatches/retrieve", c -> nearby(store, c.me, c.body(LocationMatchParamEntity.class), false));
        b.route("POST", "rest/secured/ios/locationmatches/shuffle", c -> nearby(store, c.me, c.body(LocationMatchParamEntity.class), true));

        b.route("POST", "rest/secured/ios/blockprofileservice/block", c -> {
            Member m = store.byId(c.body(BlockProfileEntity.class).getUserBlockedId());
            if (m == null || m.id == c.me.id) return AccountHandlers.status("99", "No such member");
            store.put(store.blocks, c.me.id, m.id);
            return AccountHandlers.status(null, null);
        });
        b.route("POST", "rest/secured/ios/blockprofileservice/unblock", c -> {
            Member m = store.byId(c.body(BlockProfileEntity.class).getUserBlockedId());
            Link k = m == null ? null : store.link(store.blocks, c.me.id, m.id);
            if (k == null) return AccountHandlers.status("99", "Not blocked");
            store.blocks.remove(k);
            return AccountHandlers.status(null, null);
        });
        b.route("GET", "rest/secured/ios/blockprofileservice/userblocked/", c -> {
            Member m = store.byId(c.arg);
            return m != null && store.link(store.blocks, c.me.id, m.id) != null;
        });
        b.route("POST", "rest/secured/ios/flagprofile/flag", c -> {
            FlagProfileEntity in = c.body(FlagProfileEntity.class);
            Member m = in.getUsername() == null ? null : store.byName(in.getUsername());
            if (m == null) throw new BackendServer.Fail(404);
            Link k = new Link(store.nextId(), c.me.id, m.id);
            k.text = in.getReason();
            store.flags.add(k);
            BackendServer.log(c.me.name() + " flagged " + m.name() + ": " + in.getReason());
            return in;
        });
    }

    /**
     * Members with a known location within param.distance miles (all when none is sent) of the
     * latitude/longitude sent, which becomes my logged location: nearest first, or shuffled in an
     * order that stays the same for me so that pages follow on.
     */
    private static LocationMatchEntity nearby(Store store, Member me, LocationMatchParamEntity in, boolean shuffle) {
        LocationMatchEntity out = new LocationMatchEntity();
        try {
            AccountHandlers.logLocation(store, me, Double.parseDouble(in.getLatitude()), Double.parseDouble(in.getLongitude()));
        } catch (RuntimeException e) {
            out.setErrorCode("99");
            return out;
        }
        List<Member> near = store.others(me).filter(m -> m.latitude != null)
                .filter(m -> in.getDistance() == null || miles(me, m) <= in.getDistance())
                .sorted(Comparator.comparingDouble(m -> miles(me, m))).collect(Collectors.toList());
        if (shuffle) Collections.shuffle(near, new Random(me.id));
        PaginationEntity pe = new PaginationEntity();
        out.setLocationMatchDetailEntityList(Store.page(near, in.getCurrentPage(), pe).stream().map(m -> {
            LocationMatchDetailEntity e = new LocationMatchDetailEntity();
            e.setUserId(String.valueOf(m.id));
            e.setUsername(m.name());
            e.setAge(String.valueOf(Store.age(m)));
            e.setLookingFor(m.profile.getLookingFor());
            e.setS3(m.s3);
            e.setDistance((int) Math.round(miles(me, m)));
            return e;
        }).collect(Collectors.toList()));
        out.setPaginationEntity(pe);
        out.setCurrentPage(pe.getCurrentPage());
        out.setTotalNumberRecords(pe.getTotalNumberRecords());
        out.setErrorCode("success");
        return out;
    }

    /** Great-circle distance in miles, the unit of the app's "miles away". */
    static double miles(Member a, Member b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static PaginationEntity paging(String column, String mode) {
        PaginationEntity pe = new PaginationEntity();
        pe.setSortColumn(column);
        pe.setSortMode(mode);
        return pe;
    }

    /** No filter, or the same value ignoring case. */
    private static boolean is(String filter, String value) {
        return filter == null || filter.trim().isEmpty() || filter.trim().equalsIgnoreCase(value == null ? "" : value.trim());
    }

    /** Whether someone looking for lookingFor wants someone of sex; a value naming neither sex (e.g. "Both") takes either. */
    static boolean wants(String lookingFor, String sex) {
        String wanted = kind(lookingFor);
        return wanted == null || wanted.equals(kind(sex));
    }

    /** "f" for female/woman/women, "m" for male/man/men, otherwise null. */
    private static String kind(String value) {
        String v = value == null ? "" : value.toLowerCase(Locale.ROOT);
        return Stream.of("female", "wom").anyMatch(v::contains) ? "f" : Stream.of("male", "man", "men").anyMatch(v::contains) ? "m" : null;
    }
}
