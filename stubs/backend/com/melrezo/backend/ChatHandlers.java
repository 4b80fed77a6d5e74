// Stand-in for the app's server: conversations and chat messages.
package com.melrezo.backend;

import com.melrezo.backend.Store.Chat;
import com.melrezo.backend.Store.Member;
import com.melrezo.dto.ChatDTO;
import com.melrezo.dto.SaveChatDTO;
import com.melrezo.entity.DeleteMailEntity;
import com.melrezo.entity.DeleteMessageEntity;
import com.melrezo.entity.MailPersonResponseEntity;
import com.melrezo.entity.MessagesEntity;
import com.melrezo.entity.MessagesPageEntity;
import com.melrezo.entity.MessagesRequestEntity;
import com.melrezo.entity.MessagesV2Entity;
import com.melrezo.entity.PaginationEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class ChatHandlers {

    static void register(BackendServer b) {
        Store store = b.store;

        // One row per member I share visible messages with, latest conversation first.
        b.route("POST", "rest/secured/messages/retrieve", c -> {
            MessagesPageEntity in = c.body(MessagesPageEntity.class);
            Map<Long, List<Chat>> byPartner = new LinkedHashMap<>();
            for (Chat chat : visible(store, c.me)) {
                byPartner.computeIfAbsent(chat.from == c.me.id ? chat.to : chat.from, k -> new ArrayList<>()).add(chat);
            }
            PaginationEntity pe = in.getPaginationEntity() == null ? new PaginationEntity() : in.getPaginationEntity();
            MessagesPageEntity out = new MessagesPageEntity();
            out.setListMessagesEntity(Store.page(new ArrayList<>(byPartner.entrySet()), pe.getCurrentPage(), pe).stream().map(e -> {
                Member m = store.members.get(e.getKey());
                MessagesEntity row = new MessagesEntity();
                row.setSenderId(m.id);
                row.setFrom(m.name());
                row.setAge(String.valueOf(Store.age(m)));
                row.setLocation(Store.location(m));
                row.setS3(m.s3);
                row.setDateReceived(Store.date(e.getValue().get(0).time));
                row.setStatus(e.getValue().stream().anyMatch(chat -> chat.to == c.me.id && !chat.read) ? "NEW" : "READ");
                row.setUserBlocked(store.link(store.blocks, c.me.id, m.id) != null);
                return row;
            }).collect(Collectors.toList()));
            out.setPaginationEntity(pe);
            return out;
        });

        // mailId: the member whose conversation I delete; it goes from my side only.
        b.route("POST", "rest/secured/messages/delete", c -> {
            Member m = store.byId(c.body(DeleteMailEntity.class).getMailId());
            if (m == null) return AccountHandlers.status("99", "No such conversation");
            for (Chat chat : store.chats) {
                if (chat.from == c.me.id && chat.to == m.id) chat.hiddenForFrom = true;
                if (chat.to == c.me.id && chat.from == m.id) chat.hiddenForTo = true;
            }
            return AccountHandlers.status(null, null);
        });

        // A page of the conversation with userId, latest first.
        b.route("POST", "rest/secured/messages/v2/retrievemailperson", c -> {
            MessagesRequestEntity in = c.body(MessagesRequestEntity.class);
            List<Chat> chats = conversation(store, c.me, in.getUserId());
            if (chats == null) return personReply(store, null, null);
            PaginationEntity pe = new PaginationEntity();
            return personReply(store, Store.page(chats, in.getCurrentPage(), pe), pe);
        });

        // The messages after lowMessageId, oldest first; paging as for page 1 of the whole conversation.
        b.route("POST", "rest/secured/messages/v2/retrievenewmailperson", c -> {
            MessagesRequestEntity in = c.body(MessagesRequestEntity.class);
            List<Chat> chats = conversation(store, c.me, in.getUserId());
            if (chats == null) return personReply(store, null, null);
            long low = in.getLowMessageId() == null ? 0 : in.getLowMessageId();
            PaginationEntity pe = new PaginationEntity();
            Store.page(chats, 1, pe);
            List<Chat> after = chats.stream().filter(chat -> chat.id > low).sorted(Comparator.comparingLong(chat -> chat.id))
                    .collect(Collectors.toList());
            return personReply(store, after, pe);
        });

        b.route("POST", "rest/secured/messages/v2/savechat", c -> {
            SaveChatDTO in = c.body(SaveChatDTO.class);
            Member to = in.getUsername() == null ? null : store.byName(in.getUsername());
            if (to == null || to.id == c.me.id) return AccountHandlers.status("99", "No such member");
            if (store.link(store.blocks, to.id, c.me.id) != null) return AccountHandlers.status("99", "The user has blocked you");
            if (AccountHandlers.blank(in.getMessage())) return AccountHandlers.status("99", "The message is empty");
            Chat chat = new Chat(store.nextId(), c.me.id, to.id, in.getMessage());
            store.chats.add(chat);
            for (Stomp s : b.stomps) s.deliver(to.name(), String.valueOf(chat.id));
            return AccountHandlers.status(null, null);
        });

        b.route("GET", "rest/secured/message/singlechat/", c -> {
            Chat chat = store.chats.stream().filter(x -> String.valueOf(x.id).equals(c.arg)
                    && (x.from == c.me.id || x.to == c.me.id)).findFirst().orElseThrow(() -> new BackendServer.Fail(404));
            Member from = store.members.get(chat.from);
            if (chat.to == c.me.id) chat.read = true;
            ChatDTO out = new ChatDTO();
            out.setSenderId(from.id);
            out.setSender(from.name());
            out.setMessage(chat.text);
            out.setS3(from.s3);
            return out;
        });

        // A picture message whose upload failed: my messages with that text and the object go.
        b.route("POST", "rest/secured/message/deleteimage", c -> {
            String fileName = c.body(DeleteMessageEntity.class).getFileName();
            if (!store.chats.removeIf(chat -> chat.from == c.me.id && chat.text.equals(fileName))) {
                return AccountHandlers.status("99", "No such message");
            }
            store.media.remove("melrezo/" + fileName);
            return AccountHandlers.status(null, null);
        });
    }

    /** Messages to or from me that I haven't deleted, latest first. */
    private static List<Chat> visible(Store store, Member me) {
        List<Chat> list = store.chats.stream().filter(chat -> (chat.from == me.id && !chat.hiddenForFrom)
                || (chat.to == me.id && !chat.hiddenForTo)).collect(Collectors.toList());
        list.sort(Comparator.comparingLong((Chat chat) -> chat.id).reversed());
        return list;
    }

    /** My visible messages with member id, latest first, now read; null when there is no such member. */
    private static List<Chat> conversation(Store store, Member me, String id) {
        Member m = id == null ? null : store.byId(id);
        if (m == null) return null;
        List<Chat> chats = visible(store, me).stream().filter(chat -> chat.from == m.id || chat.to == m.id).collect(Collectors.toList());
        chats.forEach(chat -> chat.read |= chat.to == me.id);
        return chats;
    }

    private static MailPersonResponseEntity personReply(Store store, List<Chat> chats, PaginationEntity pe) {
        MailPersonResponseEntity out = new MailPersonResponseEntity();
        out.setStatus(chats == null ? "error" : "success");
        if (chats == null) return out;
        out.setMessagesV2EntityList(chats.stream().map(chat -> {
            Member from = store.members.get(chat.from);
            MessagesV2Entity m = new MessagesV2Entity();
            m.setId(chat.id);
            m.setMessage(chat.text);
            m.setSender(from.name());
            m.setSenderId(from.id);
            m.setDateReceived(Store.date(chat.time));
            m.setSenderImage(from.s3);
            return m;
        }).collect(Collectors.toList()));
        out.setPaginationEntity(pe);
        return out;
    }
}
