package androidx.databinding;

/** The generator's entry point that DataBindingUtil loads by name: the app's mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lordedex.DataBinderMapperImpl());
    }
}
