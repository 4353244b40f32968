#!/usr/bin/env python3
"""Build step for the Android side (run by Maven in generate-sources, from the project root).

Unpacks the AARs that Maven copied to target/aars: their classes into target/classes (the
androidx.test ones into target/test-classes), their resources into patched copies that Debian's
aapt (API 29 framework-res) can link. Then aapt makes R for the app and each library, and the
resource package that Robolectric loads; the R classes are compiled into target/classes.
"""
import glob, os, re, shutil, subprocess, zipfile

T = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TEST_AARS = ('monitor-', 'espresso-')


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for n in jars:
            path = os.path.join(T, 'jar.tmp')
            with open(path, 'wb') as f:
                f.write(z.read(n))
            with zipfile.ZipFile(path) as j:
                for e in j.namelist():
                    if e.endswith('/') or e in ('META-INF/MANIFEST.MF', 'module-info.class') \
                            or e.startswith('META-INF/versions/'):
                        continue
                    j.extract(e, dest)
            os.remove(path)


def api_level(folder):
    levels = [int(q[1:]) for q in folder.split('-')[1:] if re.fullmatch(r'v\d+', q)]
    return max(levels, default=0)


def patch_values(text, macros):
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    return text


def patch_res(src, dst, macros):
    for folder in sorted(os.listdir(src)):
        if api_level(folder) > 29:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding='utf-8').read()
            for m, v in macros.items():
                text = text.replace('@macro/' + m, v)
            if folder.startswith('values'):
                text = patch_values(text, macros)
            else:
                text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                if folder.startswith('layout'):
                    text = text.replace('"@id/', '"@+id/')
            open(d, 'w', encoding='utf-8').write(text)


def main():
    res_dirs, packages = [], []
    aars = sorted(glob.glob(os.path.join(T, 'aars', '*.aar')))
    for aar in aars:
        stem = os.path.basename(aar)[:-4]
        test = stem.startswith(TEST_AARS)
        unpack_classes(aar, os.path.join(T, 'test-classes' if test else 'classes'))
        if test:
            continue
        out = os.path.join(T, 'aar', stem)
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and any(os.scandir(res)):
            res_dirs.append(res)
            manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    macros = {}
    for res in res_dirs:
        for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()))
    patched = []
    for res in res_dirs:
        dst = res + '-patched'
        patch_res(res, dst, macros)
        patched.append(dst)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(T, 'pixelpet.ap_'), '-S', 'src/main/res']
    for d in patched:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)
    sources = glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True)
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', os.path.join(T, 'classes')] + sources, check=True)


if __name__ == '__main__':
    main()
