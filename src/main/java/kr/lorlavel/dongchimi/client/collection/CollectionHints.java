package kr.lorlavel.dongchimi.client.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.lorlavel.dongchimi.client.DongchimiClient;
import kr.lorlavel.dongchimi.client.net.Wire;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * 아직 등록되지 않은 수집 대상 판별 — 서버가 규칙을 보내고 클라가 아이템 데이터로 판별한다.
 * 아이템 모델, 동기화된 PDC 값({@link DataComponents#CUSTOM_DATA}의
 * {@code PublicBukkitValues}) 또는 베이스 아이템이 규칙과 맞으면 툴팁에 표시가 붙는다.
 */
public final class CollectionHints {

    public static final CollectionHints INSTANCE = new CollectionHints();

    private static final String BUKKIT_VALUES = "PublicBukkitValues";

    /** 규칙 정체성 → 규칙 */
    private final Map<String, CollectionRule> pending = new HashMap<>();

    private CollectionHints() {}

    /** 메시지 4는 목록 전체를 갈아치우고, 5는 받은 규칙을 뺀다 */
    public void receive(int type, Wire.Reader in) {
        // Both message types carry a count and then that many rules, each read as a kind byte, a
        // key, an id and a secret flag.
        int count = in.varInt();
        // Type 4 clears the list even when the count is 0, so an empty list removes every rule.
        // Rules with the same identity replace each other, and removing an unknown identity does
        // nothing.
        if (type == Wire.COLLECTION_RULES) pending.clear();
        for (int i = 0; i < count; i++) {
            var rule = new CollectionRule(in.byteValue(), in.utf(), in.utf(), in.bool());
            if (type == Wire.COLLECTION_RULES) pending.put(rule.identity(), rule);
            else pending.remove(rule.identity());
        }
    }

    /** 새 접속 — 이전 세션의 규칙은 근거가 아니다 */
    public void reset() {
        pending.clear();
    }

    /** 이 아이템과 맞는 미등록 규칙, 없으면 null */
    public CollectionRule unregistered(ItemStack stack) {
        // Returns null while the session is closed, even if rules from earlier are still held.
        if (pending.isEmpty() || stack.isEmpty() || !DongchimiClient.onlineOnDongchimi()) return null;
        Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Only vanilla item ids are offered to MATERIAL rules. Items from other namespaces give
        // null and never match.
        String plainId = "minecraft".equals(key.getNamespace()) ? key.getPath() : null;
        Identifier modelRef = stack.get(DataComponents.ITEM_MODEL);
        String model = modelRef == null ? null : modelRef.toString();
        // 동기화된 PDC — 서버가 쓴 값이 그대로 클라로 따라온다
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag pdc = null;
        for (var rule : pending.values()) {
            String pdcValue = null;
            if (rule.kind() == CollectionRule.PDC && custom != null && !custom.isEmpty()) {
                // The tag is copied at most once per call, and only when a PDC rule is reached. If
                // PublicBukkitValues is absent the tag is empty, so every lookup yields null.
                if (pdc == null) pdc = custom.copyTag().getCompoundOrEmpty(BUKKIT_VALUES);
                pdcValue = pdc.getString(rule.key()).orElse(null);
            }
            // When several rules match, HashMap iteration order decides which one is returned.
            if (rule.matches(plainId, model, pdcValue)) return rule;
        }
        return null;
    }

    /** 툴팁 목록이 {@code ArrayList}일 때만 미등록 표시를 덧붙인다 */
    public void appendTooltip(ItemStack stack, List<Component> lines) {
        if (!(lines instanceof ArrayList<Component>)) return;
        if (unregistered(stack) == null) return;
        lines.add(Component.translatable("dongchimi.collection.unregistered").withColor(0xFFD75F));
    }
}
