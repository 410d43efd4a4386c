/*
 * Protocol-buffer message holding a version string, params, a map of named byte blobs, and lists
 * of sprites and audio items, plus any unrecognized fields. Instances are built directly or by
 * MovieEntityBuilder, whose buildEntity passes its fields and collected unknown fields to the full
 * constructor. MovieEntityAdapter encodes the known fields under tags 1 to 5 and then the retained
 * unknown bytes. It decodes by filling a builder tag by tag, so unknown fields survive a decode
 * and re-encode round trip.
 */
package elvemex;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import okio.ByteString;

/**
 * Movie entity holding images, sprites and audios.
 */
public final class MovieEntity extends Message<MovieEntity, MovieEntity.MovieEntityBuilder> {
    /**
     * Passed to the superclass by every constructor, which ties each instance to
     * MovieEntityAdapter for encoding.
     */
    public static final ProtoAdapter<MovieEntity> ADAPTER = new MovieEntityAdapter();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_VERSION = "";

    public final String version;

    public final Params params;

    public final Map<String, ByteString> images;

    public final List<Sprite> sprites;

    public final List<AudioItem> audios;

    public MovieEntity(String version, Params params, Map<String, ByteString> images, List<Sprite> sprites, List<AudioItem> audios) {
        // Messages made this way carry no unknown fields.
        this(version, params, images, sprites, audios, ByteString.EMPTY);
    }

    public MovieEntity(String version, Params params, Map<String, ByteString> images, List<Sprite> sprites, List<AudioItem> audios, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.version = version;
        this.params = params;
        this.images = Internal.immutableCopyOf("images", images);
        this.sprites = Internal.immutableCopyOf("sprites", sprites);
        this.audios = Internal.immutableCopyOf("audios", audios);
    }

    @Override
    public MovieEntityBuilder newBuilder() {
        MovieEntityBuilder builder = new MovieEntityBuilder();
        builder.version = version;
        builder.params = params;
        builder.images = Internal.mutableCopyOf("images", images);
        builder.sprites = Internal.mutableCopyOf("sprites", sprites);
        builder.audios = Internal.mutableCopyOf("audios", audios);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MovieEntity)) return false;
        MovieEntity o = (MovieEntity) other;
        // Unknown fields count toward equality, so entities with the same known fields but
        // different retained bytes are unequal. Version and params may be null, so they go through
        // Internal.equals.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(version, o.version)
                && Internal.equals(params, o.params)
                && images.equals(o.images)
                && sprites.equals(o.sprites)
                && audios.equals(o.audios);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // hash that really is 0 is recomputed on each call. Each step multiplies by 37 before
        // adding the next field's hash, so field order matters.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (version != null ? version.hashCode() : 0);
            result = result * 37 + (params != null ? params.hashCode() : 0);
            result = result * 37 + images.hashCode();
            result = result * 37 + sprites.hashCode();
            result = result * 37 + audios.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (version != null) builder.append(", version=").append(version);
        if (params != null) builder.append(", params=").append(params);
        if (!images.isEmpty()) builder.append(", images=").append(images);
        if (!sprites.isEmpty()) builder.append(", sprites=").append(sprites);
        if (!audios.isEmpty()) builder.append(", audios=").append(audios);
        // Every part starts with ", " and replace swaps those first two characters for the prefix.
        // With only version "2" set, ", version=2" becomes "MovieEntity{version=2}"; with nothing
        // set the result is "MovieEntity{}".
        return builder.replace(0, 2, "MovieEntity{").append('}').toString();
    }

    public static final class MovieEntityBuilder extends Message.Builder {
        public String version;

        public Params params;

        public Map<String, ByteString> images;

        public List<Sprite> sprites;

        public List<AudioItem> audios;

        /**
         * Collections start empty so decode can add to them directly; version and params start
         * null, which encode treats as absent.
         */
        public MovieEntityBuilder() {
            images = Internal.newMutableMap();
            sprites = Internal.newMutableList();
            audios = Internal.newMutableList();
        }

        public MovieEntityBuilder setVersion(String value){
            this.version = value;
            return this;
        }

        public MovieEntityBuilder setParams(Params value){
            this.params = value;
            return this;
        }

        public MovieEntity buildEntity() {
            return new MovieEntity(version, params, images, sprites, audios, buildUnknownFields());
        }

        @Override public Message build() {
            return buildEntity();
        }
    }

    private static final class MovieEntityAdapter extends ProtoAdapter<MovieEntity> {
        private final ProtoAdapter<Map<String, ByteString>> images = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.BYTES);

        MovieEntityAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MovieEntity.class);
        }

        /**
         * Must count exactly what encode writes: a null version or params adds nothing, and the
         * unknown fields add their raw byte size.
         */
        @Override public int encodedSize(MovieEntity value) {
            return (value.version != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.version) : 0)
                    + (value.params != null ? Params.ADAPTER.encodedSizeWithTag(2, value.params) : 0)
                    + images.encodedSizeWithTag(3, value.images)
                    + Sprite.ADAPTER.asRepeated().encodedSizeWithTag(4, value.sprites)
                    + AudioItem.ADAPTER.asRepeated().encodedSizeWithTag(5, value.audios)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, MovieEntity value) throws IOException {
            if (value.version != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.version);
            if (value.params != null) Params.ADAPTER.encodeWithTag(writer, 2, value.params);
            images.encodeWithTag(writer, 3, value.images);
            Sprite.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.sprites);
            AudioItem.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.audios);
            // Retained unknown fields are written last, after all known tags.
            writer.writeBytes(value.unknownFields());
        }

        @Override public MovieEntity decode(ProtoReader reader) throws IOException {
            MovieEntityBuilder builder = new MovieEntityBuilder();
            // The token from beginMessage goes to endMessage once nextTag returns -1 at the end of
            // this message.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: {
                        builder.setVersion(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 2: {
                        builder.setParams(Params.ADAPTER.decode(reader));
                        break;
                    }
                    case 3: {
                        // A map may arrive in several tag-3 entries; putAll merges them, and a
                        // later key replaces an earlier one.
                        builder.images.putAll(images.decode(reader));
                        break;
                    }
                    case 4: {
                        // Repeated fields arrive one element per tag, so each occurrence appends.
                        builder.sprites.add(Sprite.ADAPTER.decode(reader));
                        break;
                    }
                    case 5: {
                        builder.audios.add(AudioItem.ADAPTER.decode(reader));
                        break;
                    }
                    default: {
                        // Tags not listed above are decoded by their wire encoding and kept on the
                        // builder, so encode writes them back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.buildEntity();
        }
    }
}
