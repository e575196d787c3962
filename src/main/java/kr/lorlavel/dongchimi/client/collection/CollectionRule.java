package kr.lorlavel.dongchimi.client.collection;

/**
 * 수집 판별 규칙 하나.
 *
 * <ul>
 *   <li>{@link #ITEM_MODEL} — {@code dongchimi:<key><id>} 모델에서 꺼낸 id</li>
 *   <li>{@link #PDC} — {@code PublicBukkitValues[<key>]} 값</li>
 *   <li>{@link #MATERIAL} — 베이스 아이템({@code minecraft:<id>})의 경로</li>
 * </ul>
 */
public record CollectionRule(int kind, String key, String id, boolean secret) {

    public static final int ITEM_MODEL = 0;
    public static final int PDC = 1;
    public static final int MATERIAL = 2;

    /** 모델 이름공간 */
    private static final String PACK_NAMESPACE = "dongchimi";

    /** 등록/해제 비교용 정체성 */
    public String identity() {
        // Rules equal in kind, key and id count as the same rule for add and remove, whatever
        // their secret flag.
        return kind + "|" + key + "|" + id;
    }

    /** 세 프로브 중 이 kind가 보는 값이 {@code id}와 일치하는가. null 프로브는 일치하지 않는다 */
    public boolean matches(String materialId, String modelId, String pdcValue) {
        String observed = switch (kind) {
            case MATERIAL -> materialId;
            case ITEM_MODEL -> modelId(modelId);
            case PDC -> pdcValue;
            // An unknown kind never matches, because id is compared with null.
            default -> null;
        };
        return id.equals(observed);
    }

    /** 모델 식별자에서 {@code key} 뒤, 첫 {@code /} 앞까지를 꺼낸다. 이름공간이나 key가 다르거나 비면 null */
    private String modelId(String model) {
        if (model == null || !model.startsWith(PACK_NAMESPACE + ':')) return null;
        String path = model.substring(PACK_NAMESPACE.length() + 1);
        // An empty key accepts any path in the namespace.
        if (!path.startsWith(key)) return null;
        String rest = path.substring(key.length());
        int slash = rest.indexOf('/');
        // Example: key "fish_" with model "dongchimi:fish_carp/big" gives "carp". The model
        // "dongchimi:fish_" leaves nothing, so it gives null.
        String extractedId = slash < 0 ? rest : rest.substring(0, slash);
        return extractedId.isEmpty() ? null : extractedId;
    }
}
