package androidx.databinding;

/**
 * The mapper DataBindingUtil loads. It joins this app's mapper, and through its
 * collectDependencies the base adapters' mapper, so every layout of the app finds its binding.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.renlelix.common.DataBinderMapperImpl());
  }
}
